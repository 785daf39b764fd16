/*
 * Stand-in for Google Play game services' com.google.android.gms.games.OnSignOutCompleteListener:
 * told when the player has been signed out.
 */
package com.google.android.gms.games;

public interface OnSignOutCompleteListener {
	void onSignOutComplete();
}
