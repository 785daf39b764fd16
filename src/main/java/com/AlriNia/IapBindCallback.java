/*
 * Receives a bind result code: IapServiceConnection passes 0 on success and 2 on failure.
 */
package com.AlriNia;

/**
 *  Bind callback
 *
 */
public interface IapBindCallback 
{
	void onBindResult(final int code);
}
