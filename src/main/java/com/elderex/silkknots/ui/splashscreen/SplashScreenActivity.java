/*
 * Shows the splash screen while JSON data is parsed on a background task, then makes sure the
 * images are reachable before opening the home screen. In expansion-file data mode
 * ObbExpansionsManager is asked to mount the file; when the files are missing the downloader
 * service is started, a progress bar is fed by the IDownloaderClient callbacks and, once the
 * download reports completion, the mount check runs again. When images are ready the image resizer
 * service starts and a delayed home launch is posted, which destroying the activity or pressing
 * back cancels. A shared flag coordinates the two places that start the mount check.
 */
package com.elderex.silkknots.ui.splashscreen;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenmevex.lamkit.LamKitSettings;
import com.crashlytics.android.Crashlytics;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.data.DataFactory;
import com.elderex.silkknots.core.expensionPack.HermesDownloaderService;
import com.elderex.silkknots.core.expensionPack.ObbExpansionsManager;
import com.elderex.silkknots.core.images.ImagesResizerService;
import com.elderex.silkknots.core.ui.HermesActivity;
import com.elderex.silkknots.core.utilities.Log;
import com.elderex.silkknots.ui.home.HomeActivity;
import com.elderex.silkknots.ui.knots.grid.KnotsGridFragment;

public class SplashScreenActivity extends HermesActivity implements IDownloaderClient {

	/*
	 * Delay in milliseconds before starting the home activity, for a smooth
	 * transition.
	 */
	private static long ANIMATION_TRANSITION_DURATION = 1000;

	// Json initialisation
	public InitJsonTask initJsonTask;

	/**
	 * Stays null until handleExpensionFileDownload starts a download; onResume and onStop only
	 * connect and disconnect it once it exists.
	 */
	private IStub mDownloaderClientStub;
	/**
	 * Proxy to the downloader service, created in onServiceConnected from the service's Messenger.
	 */
	private IDownloaderService _proxy = null;

	/**
	 * True from the moment a mount check starts in expansion-file mode; cleared once the download
	 * reports connecting, fetching or downloading, and before the check that follows JSON parsing.
	 * onDownloadStateChanged re-runs the check on completion only while it is false.
	 */
	private boolean isCheckingImageMountAndStartHome;

	/**
	 * Assigned only in onServiceConnected and testDownloadInProgress; onDownloadProgress relies on
	 * one of them having run first.
	 */
	private ProgressBar mProgressBar = null;

	public void launchInitJsonTask() {
		// Cancelling any earlier task first keeps a single parse, and so a single home check, in
		// flight.
		stopInitJsonTask();
		initJsonTask = new InitJsonTask();
		initJsonTask.execute();
	}

	public void stopInitJsonTask() {
		if (initJsonTask != null) {
			// A cancelled AsyncTask does not get onPostExecute, so a cancelled parse never leads
			// on to the home check.
			initJsonTask.cancel(true);
		}
	}

	private Handler mHandler = new Handler();
	/**
	 * Posted by startHomeWithDelay and removed in onDestroy and onBackPressed, so home opens only
	 * if the splash is still alive when the delay ends.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			startHomeActivity();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hermes_splashscreen_activity);


		// Crash reporting starts only outside dev mode.
		if (!LamKitSettings.getInstance().devMode) {
			Crashlytics.start(this);
		}

		getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.hermes_orange));
		ImageView imageViewText = (ImageView) findViewById(R.id.hermes_splashscreen_text);
		ImageView imageViewHorse = (ImageView) findViewById(R.id.hermes_splashscreen_horse);

		// The text image is raised by a twentieth of the screen height; on a 1920 px tall screen
		// that is 96 px upward.
		int translation = getScreenDimension().y / 20;
		imageViewText.setTranslationY(-translation);

		int densityDPI = getResources().getDisplayMetrics().densityDpi;

		// The large drawables are used only on a tablet at xhigh density or above; every phone,
		// and a tablet below xhigh, gets the regular ones.
		if (!ApplicationHelper.getInstance().isTablet || densityDPI < DisplayMetrics.DENSITY_XHIGH) {
			imageViewText.setImageResource(R.drawable.hermes_splashscreen_text);
			imageViewHorse.setImageResource(R.drawable.hermes_splashscreen_horse);
		}
		else {
			imageViewText.setImageResource(R.drawable.hermes_splashscreen_text_large);
			imageViewHorse.setImageResource(R.drawable.hermes_splashscreen_horse_large);
		}

		// The rest of the startup hangs on this task: its onPostExecute begins the image check
		// that leads to the home screen.
		launchInitJsonTask();
	}

	public void checkImageMountAndStartHome() {
		Log.d(Log.TAG_EXPENSION, "checkImageMountAndStartHome ENTER");
		// Data mode 1: images come from the expansion file
		if (ApplicationHelper.dataMode == DataFactory.DATA_MODE_OBB) {
			Log.i(Log.TAG_EXPENSION, "checkImageMountAndStartHome mode DATA_MODE_EXPANSION_FILE");
			// Marks a check as running before the asynchronous mount, so a completion report
			// arriving meanwhile does not start another check.
			isCheckingImageMountAndStartHome = true;
			// If mode is DATA_MODE_EXPANSION_FILE, we must make sure that zip
			// file exists and also that the file is not currently being
			// downloaded.
			ObbExpansionsManager.createNewInstance(SplashScreenActivity.this, new ObbExpansionsManager.ObbListener() {

				@Override
				public void onMountSuccess() {
					Log.i(Log.TAG_EXPENSION, "Splash - Extension file onMountSuccess");
					startHomeWithDelay();
				}

				@Override
				public void onFilesNotFound() {
					Log.w(Log.TAG_EXPENSION, "Splash - Extension file  onFilesNotFound");
					handleExpensionFileDownload();
				}

				@Override
				public void onFilesSizeIncorrect() {
					Log.e(Log.TAG_EXPENSION, "Splash - Extension file onFilesSizeIncorrect");
				}

				@Override
				public void onMountError() {
					Log.e(Log.TAG_EXPENSION, "Splash - On mount error");
				}
			});

		}
		else {
			// Otherwise it's the simple local database mode, we have nothing to
			// check.
			startHomeWithDelay();
		}
		Log.d(Log.TAG_EXPENSION, "checkImageMountAndStartHome EXIT");
	}

	@Override
	protected void onResume() {
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.connect(this);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.disconnect(this);
		}
		super.onStop();
	}

	@Override
	public void onServiceConnected(Messenger m) {
		Log.i(Log.TAG_EXPENSION, "onServiceConnected");

		mProgressBar = (ProgressBar) findViewById(R.id.hermes_splashscreen_progressdownload);
		mProgressBar.setVisibility(View.VISIBLE);

		_proxy = DownloaderServiceMarshaller.CreateProxy(m);
		// Handing the stub's Messenger to the service registers this activity to receive
		// onDownloadStateChanged and onDownloadProgress.
		_proxy.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState) {

		// The exact states are tested first, so the two range branches below catch only paused or
		// failed codes that no earlier branch matched.
		if (newState == IDownloaderClient.STATE_IDLE) {
			Log.i(Log.TAG_EXPENSION, "onDownloadStateChanged STATE_IDLE");
		}
		else if (newState == IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE) {
			Log.w(Log.TAG_EXPENSION, "onDownloadStateChanged STATE_PAUSED_NETWORK_UNAVAILABLE");
		}
		else if (newState == IDownloaderClient.STATE_FAILED_FETCHING_URL) {
			Log.e(Log.TAG_EXPENSION, "onDownloadStateChanged STATE_FAILED_FETCHING_URL");

		}
		else if (newState == IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE) {
			Log.e(Log.TAG_EXPENSION, "onDownloadStateChanged STATE_PAUSED_SDCARD_UNAVAILABLE");

		}
		else if (newState == IDownloaderClient.STATE_FAILED_SDCARD_FULL) {
			Log.e(Log.TAG_EXPENSION, "onDownloadStateChanged STATE_FAILED_SDCARD_FULL");

		}
		else if (newState == IDownloaderClient.STATE_FAILED_CANCELED) {
			Log.w(Log.TAG_EXPENSION, "onDownloadStateChanged STATE_FAILED_CANCELED");

		}
		else if (newState == IDownloaderClient.STATE_FAILED) {
			Log.e(Log.TAG_EXPENSION, "onDownloadStateChanged STATE_FAILED");

		}
		else if (newState >= IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE && newState <= IDownloaderClient.STATE_PAUSED_ROAMING) {
			Log.e(Log.TAG_EXPENSION, "onDownloadStateChanged Network issues");

		}
		else if (newState >= IDownloaderClient.STATE_PAUSED_NETWORK_SETUP_FAILURE && newState <= IDownloaderClient.STATE_FAILED) {
			Log.e(Log.TAG_EXPENSION, "onDownloadStateChanged ERROR" + newState);

		}
		else if (newState == IDownloaderClient.STATE_DOWNLOADING) {
			// A running download clears the flag so that its completion report can start the mount
			// check again.
			isCheckingImageMountAndStartHome = false;
			Log.i(Log.TAG_EXPENSION, "onDownloadStateChanged STATE_DOWNLOADING");

		}
		else if (newState == IDownloaderClient.STATE_FETCHING_URL) {
			isCheckingImageMountAndStartHome = false;
			Log.i(Log.TAG_EXPENSION, "onDownloadStateChanged STATE_FETCHING_URL");

		}
		else if (newState == IDownloaderClient.STATE_CONNECTING) {
			isCheckingImageMountAndStartHome = false;
			Log.i(Log.TAG_EXPENSION, "onDownloadStateChanged STATE_CONNECTING");
		}
		else if (newState == IDownloaderClient.STATE_COMPLETED) {
			Log.i(Log.TAG_EXPENSION, "onDownloadStateChanged STATE_COMPLETED");
		}
		else {
			Log.i(Log.TAG_EXPENSION, "onDownloadStateChanged " + newState);
		}

		// Start app automatically if download is completed
		if (newState == IDownloaderClient.STATE_COMPLETED && !isCheckingImageMountAndStartHome) {
			Log.i(Log.TAG_EXPENSION, "onDownloadStateChanged STATE_COMPLETED Loading home automatically");
			checkImageMountAndStartHome();
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		// Adding 0.5 before truncation rounds to the nearest percent: 2495 of 10000 bytes gives
		// 24.95 + 0.5 = 25.45, shown as 25, and 2440 gives 24.4 + 0.5 = 24.9, shown as 24.
		float pourcentageFloat = ((float) progress.mOverallProgress / progress.mOverallTotal) * 100f + 0.5f;
		int pourcentageInt = (int) pourcentageFloat;
		Log.i(Log.TAG_EXPENSION, "onDownloadProgress " + pourcentageInt + " - " + pourcentageFloat + " " + progress.mOverallProgress + "/"
				+ progress.mOverallTotal);
		mProgressBar.setProgress(pourcentageInt);
	}

	/**
	 * The resizer service is started with the knot grid's cell size before the home launch is
	 * scheduled, so resizing is requested during the transition delay.
	 */
	private void startHomeWithDelay() {
		// Resize images before to start the Home Activity.
		int imageWidth = KnotsGridFragment.getKnotWidth(this);
		int imageHeight = KnotsGridFragment.getKnotHeight(imageWidth);
		ImagesResizerService.startService(SplashScreenActivity.this, imageWidth, imageHeight);


		mHandler.postDelayed(mRunnable, ANIMATION_TRANSITION_DURATION);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the task and removing the pending runnable together stop both routes to the
		// home screen once the splash is gone.
		stopInitJsonTask();
		// Avoid starting the home activity once this activity is destroyed
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		stopInitJsonTask();
		//Avoid to start the home activity when we are already on other activity than splash screen
		mHandler.removeCallbacks(mRunnable);
	}


	private void startHomeActivity() {
		Log.i(Log.TAG_APP, "Start Home");

		Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
		// start in a new task and clear the activities above the target
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);

		// We don't want the user go back to the splash screenss
		finish();
	}

	/**
	 * Reached when ObbExpansionsManager reports missing files; asks the downloader library to
	 * start HermesDownloaderService and, if a download does start, connects this activity as its
	 * client.
	 */
	private void handleExpensionFileDownload() {
		Log.d(Log.TAG_EXPENSION, "Enter handleExpensionFileDownload.");
		// Build an Intent to start this activity from the Notification
		Intent notifierIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
		notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Build PendingIntent used to open this activity from Notification
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(),
				0, notifierIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			// Request to start the download
			int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(
							getApplicationContext(),
							pendingIntent,
							HermesDownloaderService.class);

			Log.i(Log.TAG_EXPENSION, "DownloaderClientMarshaller code return=" + startResult);

			// Any result other than NO_DOWNLOAD_REQUIRED means the service is fetching files, so
			// progress and state callbacks follow once the stub connects.
			if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
				Log.i(Log.TAG_EXPENSION, "The DownloaderService has started downloading the files, show progress");

				// The stub is only made when a download runs, after onResume has run, so it is
				// connected here; onResume and onStop skip it otherwise.
				mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, HermesDownloaderService.class);
				mDownloaderClientStub.connect(this);
			}
			else {
				Log.e(Log.TAG_EXPENSION, "No download necessary, should start the app, but the test say there is no data. Return code=" + startResult);
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.e(Log.TAG_EXPENSION, "Exception loading data " + e);
			// Without the package information the download cannot be requested, so the splash is
			// closed.
			finish();
		}
		Log.d(Log.TAG_EXPENSION, "Exit handleExpensionFileDownload.");
	}

	/**
	 * Shows the progress bar at 10 percent without any download; only the view changes.
	 */
	public void testDownloadInProgress() {
		mProgressBar = (ProgressBar) findViewById(R.id.hermes_splashscreen_progressdownload);
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(10);
	}

	/**
	 * Task used to initialize the Json data in background, then check the
	 * images and start the home activity.
	 * 
	 *
	 */
	private class InitJsonTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Do the parsing in background
		 * 
		 * @param params
		 * @return null
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// initJson runs on the task's worker thread, keeping the parse off the UI thread.
			initJson();
			return null;
		}

		/**
		 * Post execute checks the images and then starts the home activity.
		 * 
		 * @param result
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Cleared before the check so that the check itself sets it afresh in expansion-file
			// mode.
			isCheckingImageMountAndStartHome = false;
			checkImageMountAndStartHome();
		}
	}

}
