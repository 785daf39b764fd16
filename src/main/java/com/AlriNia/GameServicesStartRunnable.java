/*
 * Runnable that calls GameServices.onStart, so the start step can be posted.
 */
package com.AlriNia;

final class GameServicesStartRunnable implements Runnable
{
    @Override
    public final void run() {
        GameServices.onStart();
    }
}
