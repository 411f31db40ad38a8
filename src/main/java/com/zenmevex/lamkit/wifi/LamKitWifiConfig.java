package com.zenmevex.lamkit.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

/**
 * Builds the configuration of a scanned network: quoted SSID, key management from the scan's
 * capabilities (WEP, WPA/WPA2 pre-shared key or open) and the password in the matching field.
 */
public class LamKitWifiConfig {

    public static WifiConfiguration getWifiConfiguration(ScanResult scanResult, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(scanResult.SSID);
        String capabilities = scanResult.capabilities == null ? "" : scanResult.capabilities;
        if (capabilities.contains("WEP")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.wepTxKeyIndex = 0;
        } else if (capabilities.contains("PSK")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        updateWifiConfiguration(config, password);
        return config;
    }

    /**
     * Puts the password where the configuration's security reads it; an open network keeps none.
     */
    public static void updateWifiConfiguration(WifiConfiguration config, String password) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            config.preSharedKey = password.matches("[0-9A-Fa-f]{64}") ? password : quote(password);
        } else if (config.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED)) {
            config.wepKeys[0] = password.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}") ? password : quote(password);
        }
    }

    private static String quote(String value) {
        return "\"" + value + "\"";
    }
}
