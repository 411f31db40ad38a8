/*
 * Downloads the video files of one locale at a time through a background VideoDownloaderThread,
 * run from an Android started service. The static onStartVideoDownload and onStopVideoDownload
 * send start commands to the service. onStartCommand either queues every URL that DataFactory
 * gives for the requested locale, or, for a background-state command, arms a one-hour timeout that
 * stops the service if the app is still in the background. A connectivity receiver pauses the
 * thread when the network drops and resumes it when the network returns. The static instance and
 * localesAlreadyDownloaded are shared with the thread, which adds a finished locale to the list
 * and stops the service.
 */
package com.elderex.silkknots.core.video;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.net.ConnectivityManagerCompat;

import com.zenmevex.lamkit.utility.LamDeviceHelper;
import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.data.DataFactory;
import com.elderex.silkknots.core.utilities.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class VideoDownloaderService extends Service {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while the service exists.
	 */
	public static VideoDownloaderService instance;
	/**
	 * Locales whose every video was saved; the thread adds to it, and both static starters do
	 * nothing for a locale already in it.
	 */
	public static LinkedList<Locale> localesAlreadyDownloaded = new LinkedList<Locale>();
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, one hour, the delay before mTimeOutRunnable runs once the app
	 * goes to the background.
	 */
	public static int WORK_DURATION_IN_BACKGROUND = 60 * 60 * 1000;

	private static final int WHAT_DOWNLOAD = 0;
	private static final String EXTRA_LOCALE = "EXTRA_LOCALE";

	private static final String BACKGROUND_THREAD = "BACKGROUND_THREAD";

	private VideoDownloaderThread backgroundDownloaderThread;

	protected boolean hasNetwork = true;
	private ConnectivityManager connectivityManager;

	private Handler mTimeoutHandler;

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		private int networkType;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception is swallowed, including one from a broadcast without network info;
			// going offline pauses the thread and coming back re-sends the pending downloads.
			try {
				hasNetwork = !intent.getBooleanExtra(
						ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				networkType = ConnectivityManagerCompat
						.getNetworkInfoFromBroadcast(connectivityManager,
								intent).getType();
				Log.i(Log.TAG_VIDEO, " networkType=" + networkType, this);
				backgroundDownloaderThread.setPaused(!hasNetwork);
			} catch (Throwable e) {
			}
		}
	};

	private Locale currentLocale;

	/**
	 * Clearing the record lets every locale download again, and dropping currentLocale makes the
	 * next start for the same locale queue its videos anew.
	 */
	public static void onDestroyedVideoDownload() {
		if (localesAlreadyDownloaded != null) {
			localesAlreadyDownloaded.clear();
		}
		if (instance != null) {
			instance.currentLocale = null;
		}
	}

	public static void onStartVideoDownload(Context c, Locale locale) {
		// Skipped when the locale is already done or background loading is off; the
		// existing-locales log runs only on the first start, while instance is still null.
		if (!localesAlreadyDownloaded.contains(locale)) {
			if (ApplicationHelper.LOAD_VIDEO_FROM_BACKGROUND) {
				if (instance == null) {
					Log.i(Log.TAG_VIDEO, "Video download service started", VideoDownloaderService.class);
					StringBuffer localesToDownload = new StringBuffer();
					for (Locale localeToDL : localesAlreadyDownloaded)
						localesToDownload.append("[" + localeToDL + "],");
					Log.i(Log.TAG_VIDEO, "Locales already downloaded : " + localesToDownload.toString(),
							VideoDownloaderService.class);
				}
				Intent service = new Intent(c, VideoDownloaderService.class);
				service.putExtra(EXTRA_LOCALE, locale);
				c.startService(service);
			}
		}
	}

	public static void onStopVideoDownload(Context c, Locale locale) {
		// Acts only while the service runs; the command carries just the background flag and no
		// locale, so onStartCommand takes the timeout branch.
		if (!localesAlreadyDownloaded.contains(locale)) {
			if (instance != null) {
				if (ApplicationHelper.LOAD_VIDEO_FROM_BACKGROUND) {
					Log.i(Log.TAG_VIDEO, "App on bckg, Video download service timeout is " + WORK_DURATION_IN_BACKGROUND
							+ " ms", VideoDownloaderService.class);

					Intent service = new Intent(c, VideoDownloaderService.class);
					service.putExtra(
							"PARAMETERS_BACKGROUND_STATE",
							true);
					c.startService(service);
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding is not supported.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// If any setup step throws, the service stops itself.
		try {
			mTimeoutHandler = new Handler();
			registerReceiver(mConnReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
			backgroundDownloaderThread = new VideoDownloaderThread(
					getApplicationContext(), BACKGROUND_THREAD);
		} catch (Throwable t) {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending timeout so it cannot run after destruction.
		mTimeoutHandler.removeCallbacks(mTimeOutRunnable);
		instance = null;
		try {
			unregisterReceiver(mConnReceiver);
			backgroundDownloaderThread.shutdown(true);
		} catch (Throwable t) {
			stopSelf();
		}
	}

	private Runnable mTimeOutRunnable = new Runnable() {
		public void run() {
			// The service stops only if the app is still in the background when the delay ends;
			// otherwise it keeps running.
			if (LamDeviceHelper.isApplicationBroughtToBackground(getApplicationContext())) {
				Log.i(Log.TAG_VIDEO, "Download service shutted down after " + WORK_DURATION_IN_BACKGROUND
						+ " seconds ", this);
				stopSelf();
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int serviceState = super.onStartCommand(intent, flags, startId);
		// Every new command cancels a pending timeout, so a foreground start keeps the service
		// alive.
		mTimeoutHandler.removeCallbacks(mTimeOutRunnable);
		try {
			// Any exception here, including one from a null intent, is swallowed and the default
			// start mode is still returned.
			if (intent.getExtras() != null) {
				boolean onBackground = intent
						.getBooleanExtra(
								"PARAMETERS_BACKGROUND_STATE",
								false);
				if (onBackground) {
					mTimeoutHandler.postDelayed(mTimeOutRunnable,
							WORK_DURATION_IN_BACKGROUND);
				} else {
					prepareVideoDownload(intent);
				}
			}
		} catch (Throwable t) {
		}
		return serviceState;
	}

	private void prepareVideoDownload(Intent intent) {
		Locale locale = (Locale) intent.getSerializableExtra(EXTRA_LOCALE);
		// A request for the locale already in progress is ignored; a new locale kills the current
		// download, restarts the thread and replaces its queue.
		if (!locale.equals(currentLocale)) {
			backgroundDownloaderThread.restart(true);
			setCurrentLocale(locale);
			List<Message> msgList = new ArrayList<Message>();
			List<VideoDownloadHelper> videoUrls = DataFactory.getVideoUrls(
					ApplicationHelper.getInstance().getApplicationContext(),
					currentLocale);
			for (int i = 0; i < videoUrls.size(); i++) {
				Log.i(Log.TAG_VIDEO, "Video list to dl=" + videoUrls.get(i).url);
				// The thread reads only obj and renumbers each message, so WHAT_DOWNLOAD is not
				// kept.
				msgList.add(Message.obtain(null, WHAT_DOWNLOAD, videoUrls.get(i)));
			}
			backgroundDownloaderThread.sendMessage(msgList);
		}
	}

	private void setCurrentLocale(Locale locale) {
		this.currentLocale = locale;
		backgroundDownloaderThread.setCurrentLocale(locale);
	}

	/**
	 * The file name or URL to fetch and its locale; no equals override, so the thread removes
	 * finished entries from its list by reference.
	 */
	public static class VideoDownloadHelper {
		public String url;
		public Locale locale;

		public VideoDownloadHelper(String url, Locale locale) {
			this.url = url;
			this.locale = locale;
		}
	}
}
