/*
 * Stand-in for the Fuse SDK's purchase state (com.fusepowered.util.PurchaseState): the states of an
 * in-app purchase record, by their number in the store's purchase data.
 */
package com.fusepowered.util;

public enum PurchaseState {
	PURCHASED, CANCELED, REFUNDED;

	/** The state numbered index (0 purchased, 1 canceled, 2 refunded); another number throws. */
	public static PurchaseState valueOf(int index) {
		return values()[index];
	}
}
