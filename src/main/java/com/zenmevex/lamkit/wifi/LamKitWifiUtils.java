/*
 * Connects the device to a Wi-Fi network chosen by SSID. connectToWifiSpot turns Wi-Fi on if
 * needed, starts a scan and registers a receiver for scan results. On a miss the receiver rescans
 * until a trial limit runs out. On a match it passes the result and password to addNewAccessPoint,
 * which updates a saved network with that name or adds a new one. The trial count is kept under
 * "scan_trials" in the default shared preferences, and WifiCallback reports each stage.
 */
package com.zenmevex.lamkit.wifi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.zenmevex.lamkit.utility.LamDeviceHelper;

import java.util.List;

public class LamKitWifiUtils {

	/**
	 * Read once per connectToWifiSpot call, so changing it only affects later calls.
	 */
	public static int DEFAULT_TRIALS = 3;

	private static boolean addNewAccessPoint(WifiManager wifiManager,
			ScanResult scanResult, String pass) {
		int res;
		boolean enable;
		boolean save;
		for (WifiConfiguration wifiConfigExisting : wifiManager
				.getConfiguredNetworks()) {
			// Saved configurations hold the SSID in double quotes, so the scan SSID is quoted
			// before the comparison; the first match is updated in place.
			if (wifiConfigExisting.SSID.equals("\"" + scanResult.SSID + "\"")) {
				LamKitWifiConfig.updateWifiConfiguration(wifiConfigExisting,
						pass);
				enable = wifiManager.updateNetwork(wifiConfigExisting) != -1;
				save = wifiManager.saveConfiguration();
				return enable && save;
			}
		}
		res = wifiManager.addNetwork(LamKitWifiConfig.getWifiConfiguration(
				scanResult, pass));
		// Passing true asks the system to connect to this network and disables the other saved
		// networks.
		enable = wifiManager.enableNetwork(res, true);
		save = wifiManager.saveConfiguration();
		return enable && save;
	}

	public final static void connectToWifiSpot(final Context context,
			final String SSID, final String password, WifiCallback callback) {
		LamDeviceHelper.hasPermissionDeclared(context,
				Manifest.permission.ACCESS_WIFI_STATE);
		LamDeviceHelper.hasPermissionDeclared(context,
				Manifest.permission.CHANGE_WIFI_STATE);

		final WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		final SharedPreferences shared = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = shared.edit();
		// Clears any count left over from an earlier call so the limit starts from zero.
		editor.remove("scan_trials");
		editor.commit();

		if (wifiManager == null) {
			if (callback != null)
				callback.onFailedScanning();
			return;
		}

		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}

		wifiManager.startScan();

		if (callback != null)
			callback.onStartScanning();

		final int numberMaxOfTrials = DEFAULT_TRIALS;
		final WifiCallback c = callback;

		BroadcastReceiver br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// With DEFAULT_TRIALS at 3, broadcasts that read counts 0 through 3 are checked,
				// so four scans are examined and the next broadcast ends the search.
				int number = shared.getInt("scan_trials", 0);
				if (number <= numberMaxOfTrials) {
					editor.putInt("scan_trials", number + 1);
					editor.commit();

					List<ScanResult> results = wifiManager.getScanResults();
					for (ScanResult scanResult : results) {
						if (c != null)
							c.onNetWorkDetected(scanResult);
						// Scan results carry the SSID unquoted, so it is compared directly with
						// the argument.
						if (scanResult.SSID.equals(SSID)) {
							if (c != null)
								c.onSucessScanning();
							editor.remove("scan_trials");
							editor.commit();
							addNewAccessPoint(wifiManager, scanResult, password);
							try {
								context.unregisterReceiver(this);
							} catch (Throwable e) {
								// ignored
							}
							return;
						}
					}
					// A scan without the SSID is a failed trial; the receiver stays for the rescan's
					// broadcast until the trials run out.
					if (c != null)
						c.onFailedScanning();
					wifiManager.startScan();

				} else {
					if (c != null)
						c.onNumberOfTrialsExceed();
					editor.remove("scan_trials");
					editor.commit();
					context.unregisterReceiver(this);
				}

			}

		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		context.registerReceiver(br, filter);
	}

	public interface WifiCallback {
		public void onSucessScanning();

		public void onNetWorkDetected(ScanResult result);

		public void onFailedScanning();

		public void onNumberOfTrialsExceed();

		public void onStartScanning();

	}
}
