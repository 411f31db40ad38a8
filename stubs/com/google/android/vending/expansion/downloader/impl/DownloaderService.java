/*
 * Stand-in for the Play APK expansion downloader library and its licence check (neither is
 * served by any registry). The service checks the licence when it is created; the licence server
 * stand-in always refuses, so the download ends in STATE_FAILED_UNLICENSED, which is sent to the
 * connected client.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {

    private int mState = IDownloaderClient.STATE_IDLE;
    private Messenger mClientMessenger;

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                mClientMessenger = msg.replyTo;
                notifyClient();
            }
        }
    });

    /**
     * The app's base64 licence key.
     */
    public abstract String getPublicKey();

    /**
     * The salt of the licence response cache.
     */
    public abstract byte[] getSALT();

    @Override
    public void onCreate() {
        super.onCreate();
        setState(IDownloaderClient.STATE_CONNECTING);
        if (!checkLicence(getPublicKey(), getSALT())) {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
    }

    /**
     * The licence server stand-in: it refuses every request.
     */
    private boolean checkLicence(String publicKey, byte[] salt) {
        return false;
    }

    private void setState(int state) {
        mState = state;
        notifyClient();
    }

    private void notifyClient() {
        if (mClientMessenger != null) {
            try {
                mClientMessenger.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
            } catch (RemoteException e) {
                mClientMessenger = null;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }
}
