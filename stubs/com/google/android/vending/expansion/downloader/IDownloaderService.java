/*
 * Stand-in for the Play APK expansion downloader library (not served by any registry): only what
 * this app calls.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {

    /**
     * Registers the client's messenger: the service answers with its current state.
     */
    void onClientUpdated(Messenger clientMessenger);
}
