/*
 * Runnable that disconnects the shared GameServices Google Play helper when run.
 */
package com.AlriNia;

final class GameServicesDisconnectRunnable implements Runnable 
{
    @Override
    public final void run()
    {
        GameServices.mGooglePlayHelper.disconnect();
    }
}
