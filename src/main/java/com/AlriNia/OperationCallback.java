/*
 * Two-method callback contract for reporting whether an operation succeeded or failed.
 */
package com.AlriNia;

public interface OperationCallback
{
	public void onSuccess();
	public void onFailure();
}
