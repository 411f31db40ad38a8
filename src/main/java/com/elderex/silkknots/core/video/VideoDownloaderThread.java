/*
 * Downloads queued video files one at a time on a dedicated HandlerThread whose looper drives a
 * DownloaderHandler. messageList holds every download still pending, guarded by mLock. The handler
 * removes each entry once its file is saved, and when the list empties it records the locale as
 * done and stops VideoDownloaderService. Pausing quits the looper and builds a fresh thread and
 * handler, and resuming re-sends every pending entry to it. So messageList, not the looper queue,
 * is what survives a pause. A static counter numbers each message sent.
 */
package com.elderex.silkknots.core.video;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zenmevex.lamkit.utility.LamDiskHelper;
import com.zenmevex.lamkit.utility.LamDiskHelper.FileCreationException;
import com.zenmevex.lamkit.utility.LamDiskHelper.FileSavedState;
import com.zenmevex.lamkit.utility.LamNetworkHelper;
import com.zenmevex.lamkit.utility.LamNetworkHelper.InputStreamHolder;
import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.data.DataFactory;
import com.elderex.silkknots.core.utilities.Log;
import com.elderex.silkknots.core.video.VideoDownloaderService.VideoDownloadHelper;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoDownloaderThread {
	/**
	 * Shared by all instances and reset to 0 by start and shutdown.
	 */
	private static int WHAT = 0;

	private Context mContext;
	private Object mLock;
	private Looper mLooper;
	private HandlerThread mThread;

	private String mName;

	private DownloaderHandler downloaderHelper;

	/**
	 * Set while paused for lost connectivity, so repeated pause or resume calls do nothing.
	 */
	private boolean mPaused;

	private Locale currentLocale;

	private OkHttpClient httpClient;

	private List<VideoDownloadHelper> messageList;

	public VideoDownloaderThread(Context c, String name) {
		mLock = new Object();
		mPaused = false;
		mContext = c;
		mName = name;

		messageList = new LinkedList<VideoDownloadHelper>();

		start();
	}

	/**
	 * Each call builds a new HTTP client with 30-second connect and read timeouts and a new
	 * thread; getLooper waits until the thread's looper exists so the handler can bind to it.
	 */
	public void start() {
		WHAT = 0;
		httpClient = new OkHttpClient();
		httpClient.setConnectTimeout(30, TimeUnit.SECONDS);
		httpClient.setReadTimeout(30, TimeUnit.SECONDS);

		mThread = new HandlerThread(mName);
		mThread.start();
		mLooper = mThread.getLooper();

		downloaderHelper = new DownloaderHandler(this, mLooper);
	}

	public void setCurrentLocale(Locale locale) {
		this.currentLocale = locale;
	}

	private void sendMessageInternal(VideoDownloadHelper message) {
		if (downloaderHelper != null) {
			downloaderHelper.sendMessage(generateMessage(message));
		}
	}

	public void sendMessage(List<Message> messageList) {
		if (downloaderHelper != null) {
			// The handler is paused while the list is replaced and queued again, so the handler
			// thread waits in handleMessage instead of taking work mid-refill; it resumes only
			// after the lock is released.
			downloaderHelper.setPaused(true);
			synchronized (mLock) {
				this.messageList.clear();
				for (Message m : messageList) {
					VideoDownloadHelper download = (VideoDownloadHelper) m.obj;
					this.messageList.add(download);
					sendMessageInternal(download);
				}
			}
			downloaderHelper.setPaused(false);
		}
	}

	/**
	 * Renumbers each message: with WHAT at 0 the message gets what 1, and after Integer.MAX_VALUE
	 * the counter goes back to 1.
	 */
	public static Message generateMessage(VideoDownloadHelper message) {
		Message msg = Message.obtain(null, WHAT, message);
		if (WHAT == Integer.MAX_VALUE) {
			WHAT = 0;
		}
		WHAT++;
		msg.what = WHAT;
		return msg;
	}

	public void setPaused(boolean paused) {
		if (paused == true) {
			if (mPaused == false) {
				Log.i(Log.TAG_VIDEO, " download paused ", this);
				mPaused = true;
				// restart(false) quits the looper without the kill task, dropping queued messages
				// but keeping messageList for the resume.
				restart(false);
			}
		} else {
			if (mPaused == true) {
				Log.i(Log.TAG_VIDEO, " download resumed ", this);
				mPaused = false;
				// Same pause, refill and resume steps as sendMessage, sending to the handler made
				// by the restart.
				downloaderHelper.setPaused(true);
				synchronized (mLock) {
					for (VideoDownloadHelper message : this.messageList) {
						sendMessageInternal(message);
					}
				}
				downloaderHelper.setPaused(false);
			}
		}
	}

	public void shutdown(boolean killed) {
		// With killed set, ShutDownTask marks the handler killed and closes its open stream on an
		// AsyncTask thread, so a blocked read ends; quitting the looper drops queued messages but
		// lets the current one finish.
		if (killed) {
			if (downloaderHelper != null) {
				new ShutDownTask().execute(killed);
			}
		}
		if (mLooper != null) {
			mLooper.quit();
			mLooper = null;
		}
		WHAT = 0;
	}

	public void restart(boolean killed) {
		shutdown(killed);
		start();
	}

	protected static class DownloaderHandler extends Handler {

		/**
		 * Minimum file size in bytes.
		 */
		private static final long MINIMUM_SIZE = 100 * 1024;

		/**
		 * Wait in milliseconds before a file found too small is asked for again.
		 */
		private static final long RETRY_DELAY = 30 * 1000;

		private VideoDownloaderThread mThread;
		/**
		 * Volatile because other threads write these flags while the handler thread reads them.
		 */
		private volatile boolean isPaused;

		private volatile boolean isKilled;

		public LamNetworkHelper.InputStreamHolder inputStreamHolder;

		public DownloaderHandler(VideoDownloaderThread videoDownloaderThread, Looper loop) {
			super(loop);
			mThread = videoDownloaderThread;
		}

		public void setPaused(boolean isPaused) {
			this.isPaused = isPaused;
		}

		public void setKilled(boolean isKilled) {
			this.isKilled = isKilled;
		}

		public void onResult(VideoDownloadHelper download, ResultState resultState) {
			// Runs on the handler thread, holding mLock while it edits the list that sendMessage
			// and setPaused also use.
			synchronized (mThread.mLock) {
				switch (resultState) {
				case OK:
					Log.v(Log.TAG_VIDEO, "[" + mThread.currentLocale + "] remove holder =" + download.url,
							this);
					mThread.messageList.remove(download);
					// An empty list means every file of the locale was saved, so the locale is
					// recorded and the service is stopped.
					if (mThread.messageList.isEmpty()) {
						Log.i(Log.TAG_VIDEO, "[" + mThread.currentLocale
								+ "] download ending for current locale", this);
						VideoDownloaderService.localesAlreadyDownloaded.add(mThread.currentLocale);
						mThread.mContext.getApplicationContext().stopService(
								new Intent(mThread.mContext.getApplicationContext(),
										VideoDownloaderService.class));
					}
					break;
				// A failed entry stays in messageList, so it is sent again on the next resume.
				case KO:
				{
					// Do nothing
				}
					break;
				case RELAUNCH_MANUAL:
					// The file was too small and is queued again at the end of the queue after
					// RETRY_DELAY, with no limit on retries.
					sendMessageDelayed(generateMessage(download), RETRY_DELAY);
					break;
				}
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Wait until resumed, or give up if killed meanwhile
			while (this.isPaused == true) {
				if (isKilled) {
					return;
				}
				continue;
			}

			VideoDownloadHelper message = (VideoDownloadHelper) msg.obj;
			if (message != null) {
				ResultState result = process(message);
				onResult(message, result);
			}
			return;
		}

		private ResultState catchLostConnection(String name, final VideoDownloadHelper holder,
				Exception e) {
			if (isKilled) {
				return ResultState.KO;
			}
			Log.w(Log.TAG_VIDEO, "[" + name + "] catchLostConnection for  [" + holder.url + "] " + e, this);
			// Pausing restarts the thread and drops this handler's queue; the failed entry stays
			// pending until the connectivity receiver resumes the download.
			mThread.setPaused(true);
			return ResultState.KO;
		}

		public ResultState process(VideoDownloadHelper holder) {
			// Used only in log lines.
			String name = (holder.locale == null) ? "unlocalized" : holder.locale.toString();

			Log.i(Log.TAG_VIDEO, "[" + name + "] [" + holder.url + "] *** START *** ", this);
			try {
				inputStreamHolder = getInputStreamHolder(DataFactory.getVideoURL(
						ApplicationHelper.getInstance(), holder.locale, holder.url));
				Log.v(Log.TAG_VIDEO, "[" + name + "] [" + holder.url + "] inputStreamHolder size = "
						+ inputStreamHolder.size, this);
				// 100 * 1024 = 102,400 bytes; a server giving no length reports -1, which is below
				// it, so that file is also queued again.
				if (inputStreamHolder.size < MINIMUM_SIZE) {
					if (inputStreamHolder.in != null) {
						inputStreamHolder.in.close();
					}
					return ResultState.RELAUNCH_MANUAL;
				}
				String filePath = DataFactory.getFolderFromSDCard(
						DataFactory.getVideoFolder(holder.locale)).getPath();
				FileSavedState savedState = LamDiskHelper.saveNewFileFromInputStream(filePath,
						holder.url, inputStreamHolder, true);

				Log.v(Log.TAG_VIDEO, "[" + name + "] [" + holder.url + "] savedState = " + savedState, this);

				Log.i(Log.TAG_VIDEO, "[" + name + "] [" + holder.url + "] *** END *** ", this);
			} catch (FileCreationException e) {
				// After a kill, errors are reported as KO without logging.
				if (isKilled) {
					return ResultState.KO;
				}
				Log.e(Log.TAG_VIDEO, "[" + name + "] [" + holder.url + "] " + e, this);
				return ResultState.KO;
			} catch (SocketException e) {
				return catchLostConnection(name, holder, e);
			} catch (UnknownHostException e) {
				return catchLostConnection(name, holder, e);
			} catch (IOException e) {
				if (isKilled) {
					return ResultState.KO;
				}
				Log.e(Log.TAG_VIDEO, "[" + name + "] [" + holder.url + "] " + e, this);
				return ResultState.KO;
			}
			// An interrupted or failed download reports KO so the entry stays pending.
			return isKilled ? ResultState.KO : ResultState.OK;
		}

		/**
		 * Any failure is swallowed, and the holder comes back with fields as constructed, which
		 * process then reads.
		 */
		private InputStreamHolder getInputStreamHolder(String videoURL) {
			InputStreamHolder inHolder = new InputStreamHolder();
			try {
				HttpURLConnection connection = mThread.httpClient.open(new URL(videoURL));
				inHolder.size = connection.getContentLength();
				inHolder.in = connection.getInputStream();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return inHolder;
		}

		private enum ResultState {
			OK,
			KO,
			RELAUNCH_MANUAL
		}
	}

	/**
	 * Reads downloaderHelper when it runs and sets the killed flag only if a stream is open.
	 */
	private class ShutDownTask extends AsyncTask<Boolean, Void, Void> {
		@Override
		protected Void doInBackground(Boolean... params) {
			if (downloaderHelper.inputStreamHolder != null
					&& downloaderHelper.inputStreamHolder.in != null) {
				downloaderHelper.setKilled(params[0]);
				try {
					downloaderHelper.inputStreamHolder.in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}
}
