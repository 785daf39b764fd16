/*
 * Receives the integer result of binding the IAP service; SamsungBindCallback treats 0 as success.
 */
package com.AlriNia;

public interface IapBindListener
{
	public void onBound(int bind);
}
