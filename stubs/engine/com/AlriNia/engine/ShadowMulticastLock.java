/*
 * Host support, not project code: Robolectric's multicast lock shadow leaves the lock's binder
 * unset, so the real toString() (which AndroidActivity.lockUDPmulticast logs) fails on it. This
 * shadow answers toString() from the shadow's own state and keeps the rest of Robolectric's.
 */
package com.AlriNia.engine;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@Implements(WifiManager.MulticastLock.class)
public class ShadowMulticastLock extends ShadowWifiManager.ShadowMulticastLock {
	@Implementation
	@Override
	public String toString() {
		return "MulticastLock{ held: " + isHeld() + " }";
	}
}
