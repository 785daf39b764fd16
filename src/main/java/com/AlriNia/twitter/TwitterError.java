package com.AlriNia.twitter;

/**
 * A request that Twitter refused during authorization.
 */
public class TwitterError extends Exception
{
	public TwitterError(String message)
	{
		super(message);
	}
}
