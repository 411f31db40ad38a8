package com.elderex.silkknots.core.expensionPack;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Downloads the expansion file from the store once the licence check allows it.
 */
public class HermesDownloaderService extends DownloaderService {

    /**
     * The app's licence key from the store's console; this source does not carry it.
     */
    private static final String BASE64_PUBLIC_KEY = "";

    private static final byte[] SALT = new byte[]{7, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -107, -33, 45, -1, 84};

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }
}
