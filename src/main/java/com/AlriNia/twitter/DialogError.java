package com.AlriNia.twitter;

/**
 * A page of the authorization dialog that could not be loaded.
 */
public class DialogError extends Exception
{
	public DialogError(String message)
	{
		super(message);
	}
}
