/*
 * Calls LamKitWifiUtils.connectToWifiSpot against Robolectric's WifiManager, with Wi-Fi off and
 * two networks in its scan results, and records every callback as a string in events in the order
 * it arrives. Each callback is recorded by its event name, or by SSID when a network is detected,
 * so a test can read a whole run as one list. The tests check that Wi-Fi is turned on, that
 * scanned networks are listed before the outcome, and that exactly one configuration for the
 * target is saved, enabled or updated.
 */
package com.zenmevex.lamkit.wifi;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.elderex.silkknots.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joining a Wi-Fi network by name and password, with two networks in range.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiJoinTest {

    private Application app;
    private WifiManager wifi;
    /**
     * The list is not cleared between joins in a test, and the first test reads it only after the
     * first join.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the first check of the join test shows that the library turned it
        // on.
        wifi.setWifiEnabled(false);
        // Cafe is open and SilkKnots uses WPA2-PSK. The events name them in this order.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:55", "[ESS]", -60, 2412),
                ShadowScanResult.newInstance("SilkKnots", "00:11:22:33:44:66", "[WPA2-PSK-CCMP][ESS]", -50, 2437)));
    }

    private void join(String ssid, String password) {
        LamKitWifiUtils.connectToWifiSpot(app, ssid, password, new LamKitWifiUtils.WifiCallback() {
            public void onSucessScanning() {
                events.add("found");
            }

            public void onNetWorkDetected(ScanResult result) {
                events.add(result.SSID);
            }

            public void onFailedScanning() {
                events.add("failed");
            }

            public void onNumberOfTrialsExceed() {
                events.add("trials");
            }

            public void onStartScanning() {
                events.add("scanning");
            }
        });
        // The device's scan (Robolectric's) ends with the scan-results broadcast.
        Host.step();
    }

    @Test
    public void joinsTheScannedNetworkWithItsPasswordAndUpdatesItOnTheNextJoin() {
        join("SilkKnots", "scarf-2014");
        assertTrue(wifi.isWifiEnabled());
        assertEquals(Arrays.asList("scanning", "Cafe", "SilkKnots", "found"), events);
        // The saved configuration quotes both the SSID and the key and allows WPA_PSK key
        // management.
        WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"SilkKnots\"", joined.SSID);
        assertEquals("\"scarf-2014\"", joined.preSharedKey);
        assertTrue(joined.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertTrue(shadowOf(wifi).isNetworkEnabled(joined.networkId));
        assertTrue(shadowOf(wifi).wasConfigurationSaved());

        // A second join with a new password updates the one stored configuration rather than
        // adding another.
        join("SilkKnots", "knot-2015");
        assertEquals(1, wifi.getConfiguredNetworks().size());
        assertEquals("\"knot-2015\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
    }

    @Test
    public void aNetworkOutOfRangeIsScannedForAgainUntilTheTrialsRunOut() {
        join("Library", "quiet-2014");
        List<String> expected = new ArrayList<>(Arrays.asList("scanning"));
        // Using <= gives DEFAULT_TRIALS + 1 rounds, each listing both networks and then "failed".
        // If DEFAULT_TRIALS were 2, events would be "scanning", three rounds, then "trials" once.
        for (int trial = 0; trial <= LamKitWifiUtils.DEFAULT_TRIALS; trial++) {
            expected.addAll(Arrays.asList("Cafe", "SilkKnots", "failed"));
        }
        expected.add("trials");
        assertEquals(expected, events);
        // Nothing is configured for a network that was never found.
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
    }
}
