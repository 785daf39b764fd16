/*
 * Broadcast receiver that passes each received intent to the expansion downloader library, which
 * starts GooglePlayDownloaderService only if a download is still required.
 */
package com.AlriNia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class GooglePlayDownloaderAlarmReceiver extends BroadcastReceiver {

        // broadcast receiver for expansion intents
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            try 
            {
                DownloaderService.startDownloadServiceIfRequired(context, intent, GooglePlayDownloaderService.class);
            } 
            catch (PackageManager.NameNotFoundException e) 
            {
                // A NameNotFoundException from the library is only printed, so the broadcast ends
                // with no service started.
                e.printStackTrace();
            }
        }
}
