/*
 * Runnable that connects the shared GameServices Google Play helper when run.
 */
package com.AlriNia;

final class GameServicesConnectRunnable implements Runnable 
{
    @Override
    public final void run() {
        GameServices.mGooglePlayHelper.connect();
    }
}
