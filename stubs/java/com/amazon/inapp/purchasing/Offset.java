/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing), not project code:
 * a position in a user's purchase history.
 */
package com.amazon.inapp.purchasing;

public final class Offset {
	public static final Offset BEGINNING = new Offset(0);

	final int position;

	Offset(int position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return "Offset(" + position + ")";
	}
}
