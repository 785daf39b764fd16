/*
 * Stand-in for the Facebook SDK's GraphObject: the object a Graph request answers with.
 */
package com.facebook.model;

public interface GraphObject {
	Object getProperty(String name);
}
