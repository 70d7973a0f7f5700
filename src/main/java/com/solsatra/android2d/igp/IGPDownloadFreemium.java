/*
 * Runs the screen that asks a web service for a game's download link and then hands the finished
 * package file to the system installer. onCreate clears the temporary folder, reads the launch
 * extras and calls requestDownloadLink, which builds requestParams and starts a background thread.
 * fetchDownloadUrl sends that GET request and parses the pipe-separated reply into downloadUrl or
 * errorMessage. The download task reports through onStateChanged, which starts the install or
 * closes the screen with result 102. Most state is static, shared with worker threads and helper
 * listeners, and carries over between instances.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.wrapper.ImmersiveHelper;
import com.solsatra.android.wrapper.WrapperUtils;
import com.solsatra.android2d.core.Notifier;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;

public class IGPDownloadFreemium extends Activity implements IgpCallback {
	/**
	 * Read from the GAME_INDEX extra in onCreate. Tracking sends it as gameIndex + 1, and
	 * showInstallDialog offsets a string slot by it.
	 */
	private static int gameIndex = 0;
	// download URL returned by getfreedownloadlinkdigp
	public static String downloadUrl = "";

	// Request parameter for the background task
	public static String requestParams = "";

	public static boolean sendingRequest = false;

	/**
	 * Text for the last recognised server error code.
	 */
	public static String errorMessage = "";

	// Download request http status code
	public static int responseCode = -1;

	public static String responseBody = "";

	// the download activity in progress
	public static Activity activeInstance = null;

	/**
	 * Checked by hasEnoughSpace, and joined with apkFileName in onStateChanged to find the
	 * downloaded package.
	 */
	static String downloadDir;
	static String apkFileName;

	/**
	 * Created when the class first loads, so it posts to that thread's Looper; postMessage expects
	 * this to be the UI thread.
	 */
	private static Handler mHandler = new Handler();

	static FileDownloadTask downloadTask = null;
	// thread for send request to get download url
	Thread requestThread = null;
	boolean exitRequested = false;

	static ProgressBar progressBar;
	static ProgressBar secondaryProgressBar;
	static TextView statusText;
	/**
	 * Package size in bytes, shown in MB by showInstallDialog and reset to 0 in onCreate.
	 */
	public long fileSize = 0;
	public static String gameCode = "";
	public static String customMessage = "";
	/**
	 * GAME_LIST extra; 0 selects the first of two tracking type values in onStateChanged.
	 */
	private static int gameList;
	private static long freeSpace;

	/**
	 * pageCode must be a decimal number, because Integer.parseInt throws otherwise; page 1 maps to
	 * freemiumNames[0]. An out-of-range page sends an empty name and an empty digp_screen. The
	 * local gameIndex shadows the static field, which keeps the value onCreate gave it.
	 */
	private void requestDownloadLink(String pageCode) {
		int gameIndex = Integer.parseInt(pageCode) - 1;
		String mixID = "";
		String deviceId = "";

		if ((gameIndex >= 0) && (gameIndex < IGP.freemiumNames.length)) {
			mixID = IGP.freemiumNames[gameIndex];
		} else {
			// unknown page: the screen code is sent empty
			pageCode = "";
		}

		// The b parameter joins the name, device id and a random code with '|', such as
		// b=getfreedownloadlinkdigp|<name>|0|<code> offline. The origin, serial, screen, version
		// and type parameters follow.
		requestParams = "b=getfreedownloadlinkdigp|" + mixID;

		if (IgpConfig.offlineMode == true) {
			deviceId = "0";
		} else {
			deviceId = IGP.getConfigValue("PHONE-MODEL");
		}

		if (deviceId == null || deviceId.equals("")) {
			deviceId = "0";
		}

		requestParams = requestParams + "|" + deviceId;
		requestParams = requestParams + "|" + IgpUtil.generateRandomCode();
		requestParams = requestParams + "&digp_origin=";


		String technicalID = IGP.getConfigValue("GAME-IGP-CODE").trim();

		requestParams = requestParams + technicalID;
		requestParams = requestParams + "&digp_download=" + IgpUtil.readSerialKey();
		requestParams = requestParams + "&digp_screen=" + pageCode;
		requestParams = requestParams + "&digp_version=" + IGP.igpVersion;
		requestParams = requestParams + "&igp_type="+ IGP.trackPrefix;

		// start download runnable
		requestThread = new Thread(new DownloadStarter(this));
		requestThread.start();
	}

	// Post an runnable to UI Handler, is used to update the UI progress bar
	public static void postMessage(int totalSize, String message) {
		mHandler.post(new ProgressUpdater(totalSize, message));
	}

	/**
	 * Multiplies block size by available blocks as longs so large cards do not overflow int. For
	 * example, 1000 blocks of 4096 bytes minus a 4,000,000-byte file leaves 96,000, which returns
	 * true. Equal sizes return false, and the remainder is kept in freeSpace.
	 */
	public static boolean hasEnoughSpace(long fileSize) {
		StatFs stat = new StatFs(downloadDir);

		long sdAvailSize = (long) stat.getBlockSize()
				* (long) stat.getAvailableBlocks();

		freeSpace = sdAvailSize - fileSize;

		return freeSpace > 0;

	}

	/**
	 * Sends a blocking GET to IgpConfig.iapBaseUrl with requestParams as the query. It returns
	 * true only for HTTP 200 with status 10003 and a URL after the third '|'. Every failure,
	 * including any unexpected exception, returns false instead of throwing, and responseCode and
	 * responseBody are reset first.
	 */
	public static boolean fetchDownloadUrl() {
		try {
			IGPDownloadFreemium.responseCode = -1;
			IGPDownloadFreemium.responseBody = "";
			String reqURL = IgpConfig.iapBaseUrl + "?" + requestParams;
			URL url;
			try {
				url = new URL(reqURL);
			} catch (MalformedURLException e1) {
				return false;
			}
			HttpURLConnection connection;
			try {

				connection = (HttpURLConnection) url.openConnection();
				
			} catch (IOException e1) 
			{
				return false;
			}
			
			connection.setRequestProperty("Connection", "Keep-Alive");

			connection.setConnectTimeout(3000);

			try {
				connection.setRequestMethod("GET");
			} catch (ProtocolException e1) {
				e1.printStackTrace();

			}

			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Charset", "UTF-8");

			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			if (Build.VERSION.SDK_INT > 22) {
				connection.setRequestProperty("x-up-gl-hdidfv", WrapperUtils.getHdidfv());

			} else {
				connection.setRequestProperty("x-up-gl-hdidfv", WrapperUtils.getHdidfv());
			}

			String deviceId = "";
			if (IgpConfig.offlineMode == true) {
				deviceId = "0";
			} else {
				deviceId = IGP.getConfigValue("PHONE-MODEL");
			}

			if (deviceId == null || deviceId.equals("")) {
				deviceId = "0";
			}

			// The fallback user-agent is sent only when the device id resolved to "0".
			if (deviceId.equals("0"))
				connection.setRequestProperty("user-agent",
						IGP.defaultText);

			connection.setRequestProperty("x-up-gl-project", "javafreemiumdigp");

			if (IGP.getUserIdentity() != null) {
				connection.setRequestProperty("x-anon-credentials",
						IGP.getUserIdentity());
			}

			try {
				connection.connect();
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}

			try {
				IGPDownloadFreemium.responseCode = connection.getResponseCode();
			} catch (IOException e1) {
				return false;
			}

			if (IGPDownloadFreemium.responseCode == HttpURLConnection.HTTP_OK) {

				try {
					IGPDownloadFreemium.responseBody = IgpUtil.readStreamAsString(connection.getInputStream());
				}catch(IOException e) {
					return false;
				}

				String buffer = IGPDownloadFreemium.responseBody;

				// For a reply such as a|10003|b|c, firstDash is 1, nextDash is 7 and the status is
				// 10003. A reply with no '|' uses the whole body as the status, and one starting
				// with '|' skips the second search and takes everything after it.
				int firstDash = buffer.indexOf("|");
				int nextDash = -1;

				if (firstDash > 0) {
					nextDash = buffer.indexOf("|", firstDash + 1);
				}

				String errorCode;

				// the status code sits between the first two separators
				if (nextDash > firstDash) {
					errorCode = buffer.substring(firstDash + 1, nextDash);
				} else {
					errorCode = buffer.substring(firstDash + 1);
				}


				// For a|10003|b|c the search moves past index 7 and finds '|' at 9, so downloadUrl
				// becomes c; everything after that third separator, further '|' included, is kept.
				if (errorCode.compareTo("10003") == 0) {
					firstDash = nextDash;
					nextDash = buffer.indexOf("|", firstDash + 1);


					if (nextDash > 0) {
						IGPDownloadFreemium.downloadUrl = buffer.substring(nextDash + 1);// main url
					} else {
						IGPDownloadFreemium.errorMessage = "Failure, Can't get URLs download.";
						return false;
					}
				} else {
					// Codes outside this table leave errorMessage as it was, and every code here
					// returns false.
					if (errorCode.compareTo("00001") == 0) {
						IGPDownloadFreemium.errorMessage = "Failure, the security code provided is not compliant.";
					} else if (errorCode.compareTo("00003") == 0) {
						IGPDownloadFreemium.errorMessage = "Failure, Parameter are missing.";
					} else if (errorCode.compareTo("00004") == 0) {
						IGPDownloadFreemium.errorMessage = "Failure, the request is invalid.";
					} else if (errorCode.compareTo("00006") == 0) {
						IGPDownloadFreemium.errorMessage = "Failure, the product id is missing or invalid.";
					} else if (errorCode.compareTo("00007") == 0) {
						IGPDownloadFreemium.errorMessage = "Failure, the platform id is missing or invalid.";
					} else if (errorCode.compareTo("00010") == 0) {
						IGPDownloadFreemium.errorMessage = "Failure, the x-up-gl-acnum or x-up-gl-imei HTTP header values is missed or invalid.";
					} else if (errorCode.compareTo("00011") == 0) {
						IGPDownloadFreemium.errorMessage = "Failure, the x-anon-credentials is missed or invalid.";
					} else if (errorCode.compareTo("00012") == 0) {
						IGPDownloadFreemium.errorMessage = "Failure, the igp_type parameter is missed or invalid.";
					} else if (errorCode.compareTo("00400") == 0) {
						IGPDownloadFreemium.errorMessage = "Failure, Download URL could not be generated. (System error)";
					} else if (errorCode.compareTo("00401") == 0) {
						IGPDownloadFreemium.errorMessage = "Failure, Download token could not be found for this user.";
					}
					return false;
				}

				if (connection != null) {
					connection.disconnect();
				}

			} else {
				return false;
			}
			
		} catch (final Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Opened by the back key while a download is in progress; the positive, negative and cancel
	 * handlers all receive this activity. Before Honeycomb, Arabic text uses the IGP typeface when
	 * one is available.
	 */
	private void showExitDialog() {
		TextView messageView = new TextView(this);
		if (IGP.isCurrentLanguage("AR")) {
			if (!IGP.hasHoneycomb()) {
				Typeface type = null;
				type =IGP.getTypeface();
				if (type != null) {
					messageView.setTypeface(type);
				}
			}
			messageView.setGravity(Gravity.RIGHT);
		}

		messageView.setText(Html.fromHtml(IGP.getStringValue(IGP.dataSlot16)));
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(10, 10, 10, 10);

		new AlertDialog.Builder(this).setView(messageView)
		.setPositiveButton(IGP.getStringValue(IGP.dataSlot14), new StopDownloadClickListener(this))
		.setNegativeButton(IGP.getStringValue(IGP.dataSlot15), new CancelDownloadClickListener(this))
		.setOnCancelListener(new CancelDownloadListener(this)).show();
	}

	/**
	 * The flag is raised only when network checking is enabled. Clearing requestThread drops the
	 * reference but does not interrupt a request that is still running.
	 */
	@Override
	public void finish() {
		super.finish();
		
		if (IgpConfig.networkCheckEnabled) {
			exitRequested = true;
		}

		requestThread = null;
	}

	// This function will be called from download task when a state has been
	// changed

	@Override
	public void onStateChanged(int state) {
		// Only OK, with a non-empty apkFileName whose file exists, leads to the installer. OK
		// without the file does nothing, and every other state ends the screen with result 102.
		if (state == FileDownloadTask.OK) {
			if (IGPDownloadFreemium.apkFileName != null && !IGPDownloadFreemium.apkFileName.equals(""))
			{
				try {
					File apkFile = new File(IGPDownloadFreemium.downloadDir + "/" + IGPDownloadFreemium.apkFileName);
					if (apkFile.exists()) {

						// launchScreenshot may finish this activity before the installer starts,
						// so the install intent is started through IGP.currentActivity instead.
						launchScreenshot();
						if (IgpConfig.vibrateEnabled) {
							Notifier notifier = Notifier.getInstance();
							if (notifier != null) {
								int code = 0;
								int type = 0;
								// Without sound both values stay 0. Otherwise type follows
								// gameList and code follows IGP.mixFallback.
								if (IgpConfig.soundEnabled) {
									type = (gameList == 0) ? 234551 : 234552;
									code = IGP.mixFallback ? 234550 : 234549;
								}

								notifier.dispatch(51909,new Object[] {
										Integer.valueOf(code),
										IGP.trackingCode,
										IGPDownloadFreemium.gameCode,
										Integer.valueOf(type),
										Integer.valueOf(IGPDownloadFreemium.gameIndex + 1),
										Integer.valueOf(216527),
										Integer.valueOf(238557) });

							}
						}

						Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri uri = Uri.fromFile(apkFile);
						if (Build.VERSION.SDK_INT >= 24)
						{
							uri = FileProvider.getUriForFile(WrapperUtils.getContext(),
									WrapperUtils.getContext().getApplicationContext().getPackageName() + ".provider", apkFile);
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
						intent.setDataAndType(uri, "application/vnd.android.package-archive");
						intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
						intent.putExtra(Intent.EXTRA_ALLOW_REPLACE, true);
						intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, this.getApplicationInfo().packageName);

						IGP.currentActivity.startActivity(intent);
					}
				} catch (Exception e) {
				}
			}

		} else if (state == FileDownloadTask.STATUS_NO_SPACE) {
			setResult(102);
			finish();
		} else {
			setResult(102);
			finish();
		}

		return;
	}

	/**
	 * Needs the GAME_INDEX, PAGE_CODE, GAME_CODE and GAME_LIST extras. gameCode and gameList are
	 * read after the request thread starts and are used only later, in onStateChanged.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activeInstance = this;

		setContentView(IgpLayoutIds.layoutWelcome);

		if (isSdCardMounted()) {
			// if sdcard mounted -> clear all temp downloads
			clearTempDownloads();
		}

		// Resets per-screen state, because the static fields survive from an earlier instance.
		downloadTask = null;

		exitRequested = false;

		fileSize = 0;

		Bundle gameBundle = getIntent().getExtras();

		gameIndex = gameBundle.getInt("GAME_INDEX");

		String pageCode = getIntent().getExtras().getString("PAGE_CODE");

		requestDownloadLink(pageCode);

		gameCode = getIntent().getExtras().getString("GAME_CODE");

		gameList = getIntent().getExtras().getInt("GAME_LIST");
	}

	/**
	 * Back is consumed only when IgpConfig.networkCheckEnabled is set; otherwise every key goes to
	 * the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && IgpConfig.networkCheckEnabled) {
			// capture the back button key
			result = true;
			if (downloadTask != null) {
				// have downloads in progress
				if (FileDownloadTask.progressing) {
					// pause download, open exit dialog
					FileDownloadTask.paused = true;
					showExitDialog();
				} else {
					// cancel the download and close this screen
					downloadTask.cancel(true);
					finish();
				}
			} else {
				exitRequested = true;
				finish();
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Notifier.getInstance() != null) {
			Notifier.getInstance().pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Notifier.getInstance() != null) {
			Notifier.getInstance().resume();
		}
		// Fullscreen is applied again on every return to the foreground.
		ImmersiveHelper.applyFullscreen(this);
	}

	/**
	 * Only MEDIA_MOUNTED counts; read-only and all other states return false.
	 */
	public boolean isSdCardMounted() {
		boolean mExternalStorageAvailable = false;

		String sdCardStatus = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
			// we can read the External Storage...
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdCardStatus)) {
			// read-only storage is not usable for downloads
		} else {
			// something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
		}

		return mExternalStorageAvailable;
	}

	/**
	 * Builds <external storage>/<igpCode>_Tempdownload, the same folder that clearTempDownloads
	 * empties. The mkdirs result is not checked, so the path is returned either way.
	 */
	public String getTempDownloadDir() {
		IgpUtil.createIgpDirectoryCopy();

		File file = new File(IgpUtil.getExternalStoragePath() + "/" + IGP.igpCode + "_Tempdownload");

		file.mkdirs();

		String path = file.getAbsolutePath();

		return path;
	}

	/**
	 * Remove all files in the Tempdownload folder.
	 */
	public void clearTempDownloads() {
		File file = new File(IgpUtil.getExternalStoragePath() + "/" + IGP.igpCode + "_Tempdownload");

		if (file.exists() && file.isDirectory()) {
			File[] farr = file.listFiles();

			// Removes only direct entries; File.delete fails on a subfolder that still has
			// content.
			for (File f : farr) {
				f.delete();
			}
		}
	}

	/**
	 * Builds the dialog on activeInstance, so onCreate must have run. The message is
	 * customMessage, or the string at dataSlot25 + gameIndex when customMessage is empty. Download
	 * goes to StartDownloadClickListener, retry to CloseDialogClickListener, and cancelling to
	 * ExitOnCancelListener.
	 */
	public void showInstallDialog() {
		LayoutInflater inflater = activeInstance.getLayoutInflater();

		View downloadLayout = inflater.inflate(IgpLayoutIds.layoutDownload, null);

		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(activeInstance);

		TextView closebtn = (TextView) downloadLayout.findViewById(IgpViewIds.buttonClose);
		TextView okbtn = (TextView) downloadLayout.findViewById(IgpViewIds.buttonOk);
		TextView cancelbtn = (TextView) downloadLayout.findViewById(IgpViewIds.buttonCancel);
		TextView buybtn = (TextView) downloadLayout.findViewById(IgpViewIds.buttonBuy);
		Button downloadbtn = (Button) downloadLayout.findViewById(IgpViewIds.buttonDownload);
		Button retrybtn = (Button) downloadLayout.findViewById(IgpViewIds.buttonRetry);

		if (IGP.isCurrentLanguage("AR")) 
		{
			if (!IGP.hasHoneycomb()) 
			{
				Typeface type = null;
				type =IGP.getTypeface();
				if (type != null) 
				{
					closebtn.setTypeface(type);
					okbtn.setTypeface(type);
					cancelbtn.setTypeface(type);
					buybtn.setTypeface(type);
					downloadbtn.setTypeface(type);
					retrybtn.setTypeface(type);
				}
			}

			closebtn.setGravity(Gravity.RIGHT);
			okbtn.setGravity(Gravity.RIGHT);
			cancelbtn.setGravity(Gravity.RIGHT);
			buybtn.setGravity(Gravity.RIGHT);
			downloadbtn.setGravity(Gravity.RIGHT);
			retrybtn.setGravity(Gravity.RIGHT);

		}

		String s1 = IGP.getStringValue(IGP.dataSlot25 + gameIndex);
		closebtn.setText(Html.fromHtml(customMessage.equals("") ? s1 : customMessage));

		// Converts bytes to MB with two decimals, so 5,767,168 bytes shows as 5.50 MB.
		double dl_size = (double) fileSize / 1024 / 1024;
		String file_size = new DecimalFormat("0.00").format(dl_size) + " MB";
		s1 = IGP.getStringValue(IGP.dataSlot12) + " " + file_size;
		okbtn.setText(Html.fromHtml(s1));
		String s2 = "<b>" + IGP.getStringValue(IGP.dataSlot11) + " " + IGP.getStringValue(IGP.dataSlot10) + " *</br>";
		cancelbtn.setText(Html.fromHtml(s2));
		String s3 = "<b>* " + IGP.getStringValue(IGP.dataSlot8) + "</b> " + IGP.getStringValue(IGP.dataSlot9);
		buybtn.setText(Html.fromHtml(s3));
		String s4 = IGP.getStringValue(IGP.dataSlot13);
		downloadbtn.setText(Html.fromHtml(s4));
		String s5 = IGP.getStringValue(IGP.dataSlot4);
		retrybtn.setText(Html.fromHtml(s5));

		closebtn.setGravity(Gravity.CENTER);
		downloadbtn.setGravity(Gravity.CENTER);
		retrybtn.setGravity(Gravity.CENTER);
		final AlertDialog d = downloadDialog.create();
		downloadbtn.setOnClickListener(new StartDownloadClickListener(this, d));
		retrybtn.setOnClickListener(new CloseDialogClickListener(this, d));
		d.setOnCancelListener(new ExitOnCancelListener(this));
		d.setView(downloadLayout, 0, 0, 0, 0);
		d.show();

	}

	/**
	 * The activity finishes exactly once: before the screenshot intent when autoStart is on, and
	 * after it otherwise. SINGLE_TOP with REORDER_TO_FRONT brings an existing screenshot screen
	 * forward instead of stacking a new one.
	 */
	public void launchScreenshot() {
		 if (IgpConfig.autoStart) {
		 finish();
		 }

		 // if only enable download not load screen shoot
		 if(!IgpConfig.downloadEnabled){
			 Intent backToScreenshoot = new Intent(this, IGPScreenshot.class);

			 backToScreenshoot.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					 | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			 backToScreenshoot.putExtra("GAME_INDEX", gameIndex);
			 startActivity(backToScreenshoot);
		 }

		 if (!IgpConfig.autoStart) {
		 finish();
		 }
	}

}
