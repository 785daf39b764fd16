package com.AlriNia;

/**
 * Order matters: onStart binds only if startDownload_MainThread has created the stub.
 */
final class DownloadStartRunnable implements Runnable {
    @Override
    public final void run() {
        // create downloader, bind server instance
        GooglePlayDownloader.startDownload_MainThread();
        
        // runs on ui thread so can 'self start'
        GooglePlayDownloader.onStart();
    }
}
