/*
 * Hosts a native game engine in a full-screen activity and gives it access to device services
 * through static helpers. onCreate stores the instance in static fields and reads manifest
 * meta-data to set up crash reporting and games services. It then prepares a multicast lock,
 * initializes the native library with the APK path, assets and device details, and installs the GL
 * surface view. Lifecycle, key and activity-result callbacks are forwarded to the native side and
 * to the store, social and services helpers. The static helpers read app or ActivityContext, so
 * they work only after onCreate has run.
 */
package com.AlriNia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.sender.HttpSender;

import com.quanovel.lib.TestFlight;

import ly.count.android.api.Countly;

public class AndroidActivity extends Activity {
	/**
	 * Assigned in onCreate and set to null when the class loads; startCountly,
	 * getWifiMobileConnectivity and the multicast lock setup read it.
	 */
	public static Context ActivityContext;
	private static final String TAG = "OT_ANDROID";

	public AndroidJavaSurfaceView surfaceView;
	/**
	 * Held by onDestroy around the EGL reset and native shutdown, so code synchronizing on the
	 * same object cannot run in the middle of that teardown.
	 */
	public static Object syncObject = new Object();

	/**
	 * Current activity instance, assigned first thing in onCreate; getVersionName, openMarket, the
	 * dialog helpers and the keyboard helpers dereference it.
	 */
	public static AndroidActivity app;
	public static AndroidApplication application;

	/**
	 * Tracked locally and flipped on each toggleSoftKeyboard call, not queried from the input
	 * method service.
	 */
	boolean softKeyboardVisible = false;
	/**
	 * Guards every Countly call in this class; only startCountly sets it, so events recorded
	 * before that are dropped.
	 */
	public static boolean usingCountly = false;

	/**
	 * Returns true only when the manifest meta-data holds a non-empty games APP_ID. When the
	 * application declares no meta-data the bundle is null, the lookup throws, and the catch
	 * returns false.
	 */
	public static boolean doesGoogleGamesIDExist() {
		Bundle bundle;
		try {
			PackageManager pm = app.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			bundle = ai.metaData;
			String gameID = bundle.getString("com.google.android.gms.games.APP_ID");
			if (gameID == null || gameID.isEmpty())
				return false;
		} catch (Exception e) {
			Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Builds a text dump made of the ABI line followed by every line of /proc/cpuinfo; if reading
	 * fails partway, the lines read so far are still returned.
	 */
	private static String getCpuInfo() {
		String abi = "abi: " + Build.CPU_ABI + "\n";
		StringBuffer sb = new StringBuffer();
		sb.append(abi);
		if (new File("/proc/cpuinfo").exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(
						new File("/proc/cpuinfo")));

				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line + "\n");
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Scans /proc/cpuinfo case-insensitively for a line containing both "features" and "neon", so
	 * "Features : vfp neon" gives true; a missing file or a read error gives false.
	 */
	public static boolean doesSupportNEON() {
		boolean foundNeon = false;
		if (new File("/proc/cpuinfo").exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(
						new File("/proc/cpuinfo")));

				String line;
				while ((line = br.readLine()) != null) {
					String lower = line.toLowerCase();
					if (lower.contains("features") && lower.contains("neon"))
						foundNeon = true;
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return foundNeon;
	}

	private static String getLocaleCountryCode() {
		return Locale.getDefault().getCountry();
	}

	private static String getLocaleCountryName() {
		return Locale.getDefault().getDisplayCountry();
	}

	/**
	 * Any failure in the package lookup leaves the empty string as the result.
	 */
	public static String getVersionName() {
		String vn = "";
		try {
			vn = app.getPackageManager().getPackageInfo(
					app.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return vn;
	}

	/**
	 * Any failure in the package lookup leaves 0 as the result.
	 */
	public static int getVersionCode() {
		int vc = 0;
		try {
			vc = app.getPackageManager().getPackageInfo(
					app.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return vc;
	}

	/**
	 * Sends a silent ACRA report carrying a marker exception, so the event is recorded while the
	 * app keeps running; SendErrorLog does the same with a different message.
	 */
	private static void nativeCrashed() {
		Log.i(TAG, "***NATIVE CRASH DETECTED***");
		ACRA.getErrorReporter().handleSilentException(new Exception("NATIVE CRASH"));
	}

	private static void SendErrorLog() {
		Log.i(TAG, "***SENDING ERROR LOG***");
		ACRA.getErrorReporter().handleSilentException(new Exception("ERROR LOG"));
	}

	/**
	 * Uses ActivityContext, so it has to run after onCreate; countlyEvent and countlyEventWithSum
	 * ignore calls until it has run.
	 */
	private static void startCountly(String url, String appkey) {
		Log.i(TAG, "Starting Countly ");
		Countly.sharedInstance().init(ActivityContext, url, appkey);
		usingCountly = true;
	}
	
	private static void countlyEvent(String name, int count) {
		if (usingCountly)
			Countly.sharedInstance().recordEvent(name, count);
	}

	private static void countlyEventWithSum(String name, int count, double sum) {
		if (usingCountly)
			Countly.sharedInstance().recordEvent(name, count, sum);
	}

	/**
	 * Acquires the reference-counted lock created in onCreate, so each successful call needs one
	 * matching unlockUDPmulticast. Returns false when no lock exists or acquire throws.
	 */
	private static boolean lockUDPmulticast() {
		if (mMulticastLock != null) {
			try {
				mMulticastLock.acquire();
				Log.i(TAG, "multicastLock.isHeld() = " + mMulticastLock.isHeld());
				Log.i(TAG, "multicastLock.toString() = " + mMulticastLock.toString());
				return true;
			} catch (Exception e) {
				Log.w(TAG, "Failed to Lock UDP Multicast, (is android.permission.CHANGE_WIFI_MULTICAST_STATE set?), Exception=" + e);
			}
		}
		return false;
	}

	/**
	 * Errors are logged and swallowed, including the exception a reference-counted lock throws
	 * when it is released more times than it was acquired.
	 */
	private static void unlockUDPmulticast() {
		if (mMulticastLock != null) {
			try {
				mMulticastLock.release();
			} catch (Exception e) {
				Log.w(TAG, "Failed to Release UDP Multicast, " + e);
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "Activity: onDestroy called");
		// The EGL state is reset before the native shutdown, and both run under syncObject
		// together with the store teardown.
		synchronized (syncObject) {
			surfaceView.resetEglState();
			OTAndroidShutDown();
			AndroidPlayStore.onDestroy();
		}
		OTFacebookSDK.onDestroy();
		// Clears the flag that onCreate sets to true.
		GcmIntentService.appRunning = false;
		super.onDestroy();
	}

	@Override
	public void onStart() {
		Log.i(TAG, "Activity: onStart called");
		// Countly lifecycle calls are made only after startCountly has initialized it.
		if(usingCountly) {
			Countly.sharedInstance().onStart();
		}
		super.onStart();
		GameServices.onStart();
		GooglePlayDownloader.onStart();
	}

	@Override
	public void onStop() {
		Log.i(TAG, "Activity: onStop called");
		if(usingCountly) {
			Countly.sharedInstance().onStop();
		}
		super.onStop();
		GameServices.onStop();
		GooglePlayDownloader.onStop();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "Activity: OnPause called");
		// The native side and the SDK helpers are paused before the framework and the surface
		// view; onResume notifies them in the same order.
		OTAndroidonPause();
		OTFacebookSDK.onPause();
		OTAndroidFuseAPI.onPause();
		super.onPause();
		surfaceView.onPause(); 
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "Activity: OnResume called");
		OTAndroidonResume();
		OTFacebookSDK.onResume();
		OTAndroidFuseAPI.onResume();
		AmazonStore.onResume();
		super.onResume();
		surfaceView.onResume();
	}

	@Override
	protected void onRestart() {
		Log.i(TAG, "Activity: onRestart called");
		super.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "Activity: OnSaveInstanceState called");
		// The native side is notified before the Facebook helper writes into outState.
		OTAndroidonSaveInstanceState();
		OTFacebookSDK.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i(TAG, "Activity: OnRestoreInstanceState called");
		OTAndroidonRestoreInstanceState();
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Returns the name of the first Google account, or null when the device has none.
	 */
	private static String getEmail(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account account = getAccount(accountManager);

		if (account == null) {
			return null;
		} else {
			return account.name;
		}
	}

	/**
	 * Takes element zero of the "com.google" accounts, so the order of the returned array decides
	 * which account is used when there are several.
	 */
	private static Account getAccount(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}
		return account;
	}

	/**
	 * toggleSoftInput flips whatever state the system has, and the local flag is flipped to match.
	 */
	private void toggleSoftKeyboard() {
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(0, 0);
		softKeyboardVisible = !softKeyboardVisible;
	}

	/**
	 * Moves the whole task to the background without finishing the activity, unlike ExitActivity.
	 */
	private static void DoSendToBack() {
		Log.i(TAG, "Calling moveTaskToBack");
		app.moveTaskToBack(true);
	}

	private static void ExitActivity() {
		Log.i(TAG, "Calling activity finish");
		app.finish();
	}

	/**
	 * Posts the dialog runnable to the UI thread so the calling thread never builds views; the id
	 * is carried into the runnable.
	 */
	private static void showPopUpMessageOK(int id, String title, String message, String ok) {
		app.runOnUiThread(new ShowAlertRunnable(id, title, message, ok));
	}

	private static void showPopUpMessageOKCancel(int id, String title, String message, String ok, String cancel) {
		app.runOnUiThread(new OptionDialogRunnable(id, title, message, ok, cancel));
	}

	private static void openWebBrowser(String url, boolean fullscreen, boolean modal, String title) {
		app.runOnUiThread(new UrlDialogRunnable(url, fullscreen, modal, title));
	}

	private static boolean openMarket(String bundle) {
		Uri uri = Uri.parse("market://details?id=" + bundle);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		boolean urlLaunched = false;
		try {
			app.startActivity(i);
			urlLaunched = true;
		} catch (Exception e) {
		}
		return urlLaunched;
	}

	/**
	 * Same as openMarket, but for this application's own package name.
	 */
	private static boolean openMarketForThisPackage() {
		Uri uri = Uri.parse("market://details?id=" + app.getPackageName());
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		boolean urlLaunched = false;
		try {
			app.startActivity(i);
			urlLaunched = true;
		} catch (Exception e) {
		}
		return urlLaunched;
	}

	/**
	 * True only when the state equals MEDIA_MOUNTED; read-only mounts and exceptions give false.
	 */
	public static boolean externalMemoryAvailable() {
		boolean avail = false;
		try {
			avail = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		}
		catch (Exception e) {
			Log.w(TAG, "Exception during externalMemoryAvailable, " + e);
		}
		return avail;
	}

	/**
	 * Multiplies the free block count by the block size, so 1000 blocks of 4096 bytes give 4096000
	 * bytes; the total-size variants use getBlockCount instead.
	 */
	public static long getAvailableInternalMemorySize() 
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	public static long getTotalInternalMemorySize() 
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * Returns 0 without querying StatFs when external storage is not mounted.
	 */
	public static long getAvailableExternalMemorySize() 
	{
		long size = 0;
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			size = availableBlocks * blockSize;
		}
		return size;
	}

	public static long getTotalExternalMemorySize()
	{
		long size = 0;
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			size = totalBlocks * blockSize;
		}
		return size;
	}

	/**
	 * Reads the physical horizontal density of the default display; the Y variant reads ydpi the
	 * same way.
	 */
	public static float getScreenPixelsPerInchX() 
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		app.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.xdpi;
	}

	public static float getScreenPixelsPerInchY() 
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		app.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.ydpi;
	}

	/**
	 * Toggles only when the flag disagrees with the requested state, so repeated calls do not flip
	 * the keyboard back.
	 */
	public static void show_keyboard() {
		if (!app.softKeyboardVisible)
			app.toggleSoftKeyboard();
	}

	public static void hide_keyboard() {
		if (app.softKeyboardVisible)
			app.toggleSoftKeyboard();
	}

	/**
	 * Returns a bit mask: 1 when Wi-Fi is available and 2 when mobile data is available, so both
	 * give 3 and neither gives 0. Available does not mean connected.
	 */
	private static int getWifiMobileConnectivity() {
		int status = 0;
		ConnectivityManager cm = (ConnectivityManager) ActivityContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifi != null && wifi.isAvailable()) {
			status |= 1;
		}
		if (mobile != null && mobile.isAvailable()) {
			status |= 2;
		}
		return status;
	}

	/**
	 * Copies in 1024-byte chunks until read returns no more data. FileOutputStream truncates dst
	 * first, and try-with-resources closes both streams even when an IOException is thrown.
	 */
	public static void copyFile(File src, File dst) throws IOException { 
		try (InputStream in = new FileInputStream(src); 
				OutputStream out = new FileOutputStream(dst)) { 

			// Transfer bytes from in to out 
			byte[] buf = new byte[1024]; 
			int len; 
			while ((len = in.read(buf)) > 0) { 
				out.write(buf, 0, len); 
			} 
		} 
	} 

	/**
	 * Only prepares the destination: it creates Pictures/<folder>/ in public external storage and
	 * returns the full path for filename. No data is copied here.
	 */
	private static String saveFileToPhotos_startCopy( String folder, String filename, String srcFile ) {
		String targetFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + folder + "/";
		File saveToFolder = new File(targetFolder);
		saveToFolder.mkdirs();
		if (!saveToFolder.isDirectory())
			Log.w(TAG, "saveFileToPhotos: created path is not a folder: " + targetFolder);
		String fullPath = targetFolder + filename;
		Log.i( TAG, "saveFileToPhotos: Destination filename: " + fullPath );
		return fullPath;
	}

	/**
	 * Asks the media scanner to index the file so galleries list it; returns true once the
	 * broadcast is sent, whether or not the file exists.
	 */
	private static boolean saveFileToPhotos_complete( String targetFile ) {

		boolean success = false;
		File ph = new File(targetFile);

		try {
			Uri uri = Uri.fromFile(ph);
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(uri);
			app.sendBroadcast(intent);
			success = true;
		} 
		catch (Exception e) {
			Log.e(TAG, "Exception during saveFileToPhotos");
		}

		return success;
	}

	/**
	 * Does both steps in one call: it creates the folder, copies srcFile into it and requests a
	 * media scan. If the copy fails it returns false before any scan.
	 */
	private static boolean saveFileToPhotos( String folder, String filename, String srcFile ) {
		boolean success = false;
		String targetFolder = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ) + "/" + folder + "/";
		File saveToFolder = new File(targetFolder);
		saveToFolder.mkdirs();
		Log.i( TAG, "saveFileToPhotos: Destination folder: " + targetFolder );

		File src = new File(srcFile);
		String fullPath = targetFolder + filename;
		File dst = new File(fullPath);

		try { 
			Log.i( TAG, "saveFileToPhotos: Copying from: " + srcFile + ", to: " + fullPath );
			dst.createNewFile(); 
			AndroidActivity.copyFile(src, dst); 
		} catch (IOException e) { 
			Log.e(TAG, "Exception during copyFile");
			return success;
		}

		try {
			Uri uri = Uri.fromFile(dst);
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(uri);
			app.sendBroadcast(intent);
			success = true;
		} 
		catch (Exception e) {
			Log.e(TAG, "Exception during saveFileToPhotos");
		}

		return success;
	}

	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
		// The native side receives every key, along with its Unicode character as a one-character
		// string; keys without a character yield the character with code zero.
		OTAndroidOnKeyDown( event.getKeyCode(),
				Character.toString( Character.toChars( event.getUnicodeChar() )[0] ) );

		// Only the volume keys reach the framework, so the system still changes the volume; every
		// other key, back included, is consumed by returning true.
		switch (iKeyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return super.onKeyDown(iKeyCode, event);
		default:
			break;
		}

		return true;
	}

	@Override
	public boolean onKeyUp(int iKeyCode, KeyEvent event) {
		// Mirrors onKeyDown: the native side sees every release, and the framework sees only the
		// volume keys.
		OTAndroidOnKeyUp( event.getKeyCode() );

		switch (iKeyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return super.onKeyUp(iKeyCode, event);
		default:
			break;
		}

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to all four handlers whatever its request code.
		GameServices.onActivityResult(requestCode, resultCode, data);
		AndroidPlayStore.onActivityResult(requestCode, resultCode, data);
		SamsungStore.onActivityResult(requestCode, resultCode, data);
		OTFacebookSDK.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Passes the Application object that onCreate stores, so it has to run after onCreate.
	 */
	private static void testFlightTakeOff(String appID) {
		Log.i(TAG, "TestFlight started using appID: " + appID );
		TestFlight.takeOff(application, appID);
    }
    
	private static void testFlightPassCheckpoint(String checkPtTitle) {
		TestFlight.passCheckpoint(checkPtTitle);
    }
    
	private static void testFlightLog(String str) {
		TestFlight.log(str);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// app and ActivityContext are set first because later steps in this method, such as
		// doesGoogleGamesIDExist and the multicast setup, read them.
		app = this;
		ActivityContext = this;

		Log.i(TAG, "OnCreate has been called");

		super.onCreate(savedInstanceState);

		application = ((AndroidApplication) getApplication());
		GcmIntentService.appRunning = true;
		OTFacebookSDK.onCreate(savedInstanceState);

		// Initialize ACRA crash reporting based on Manifest metadata values
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// ACRA is configured only when this URI is non-empty. Reports go out as JSON over HTTP
			// PUT, using basic auth from the login and password entries; a null meta-data bundle
			// throws and ends in the catch.
			String acraURI = bundle.getString("com.AlriNia.ACRA_URI");
			if(acraURI != null && !acraURI.isEmpty())
			{
				ACRAConfiguration config = org.acra.ACRA.getNewDefaultConfig(AndroidApplication.instance);
				config.setFormKey("");
				config.setFormUri(acraURI);
				config.setReportType(HttpSender.Type.JSON);
				config.setHttpMethod(HttpSender.Method.PUT);
				config.setFormUriBasicAuthLogin(bundle.getString("com.AlriNia.ACRA_LOGIN"));
				config.setFormUriBasicAuthPassword(bundle.getString("com.AlriNia.ACRA_PW"));
				org.acra.ACRA.setConfig(config);
				org.acra.ACRA.init(AndroidApplication.instance);
				Log.i(TAG, "ACRA.init has been called");
			} 
			else
				Log.w(TAG, "ACRA not enabled, missing manifest settings: com.AlriNia.ACRA_URI, com.AlriNia.ACRA_LOGIN, com.AlriNia.ACRA_PW");
		} catch (Exception e) {
			Log.e(TAG, "Failed to init ACRA: " + e.getMessage()); 
		}

        // get rid of title bar across top of screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Full Screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The volume keys, which onKeyDown hands to the framework, adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// get path name of apk for loading resources
		PackageManager pm = getPackageManager();
		ApplicationInfo ai = null;
		try {
			String PackageName = getPackageName();
			Log.i(TAG, "Package Name: " + PackageName);
			ai = pm.getApplicationInfo(PackageName, 0);
		} catch (final NameNotFoundException e) {
			Log.e(TAG, "Unable to load find Assets");
			e.printStackTrace();
			// The native init below needs ai.sourceDir, so without it the activity aborts.
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		String APKFilePath = ai.sourceDir;
		assetManager = getAssets();

		// Start Google Games Client
		if(AndroidActivity.doesGoogleGamesIDExist()) {
			GameServices.onCreate();
		}
		else {
			Log.w(TAG, "Not creating GoogleGameServices - com.google.android.gms.games.APP_ID not found");
		}
		
	    // Ensure the WifiManager's multicast lock is in place
	    WifiManager wifi = (WifiManager)ActivityContext.getSystemService(Context.WIFI_SERVICE);
	    if (wifi != null) {
	        // Created reference-counted and not acquired here; lockUDPmulticast acquires it on
	        // demand.
	        mMulticastLock = wifi.createMulticastLock("net.inside.broadcast");
	        if (mMulticastLock != null)
	        	mMulticastLock.setReferenceCounted(true);
	    }
		if (mMulticastLock == null)
			Log.w(TAG, "UDP Multicast lock pointer not available");
		else
			Log.i(TAG, "UDP Multicast lock is available");
		
		final Account account = getAccount(AccountManager.get(this));
		final String email = account == null ? null : account.name;
		// Native init runs before the surface view is built, because the view's constructor takes
		// the GL ES version and MSAA sample count from the native side.
		OTAndroidInit(APKFilePath, assetManager, Runtime.getRuntime().availableProcessors(),
				this.getFilesDir().toString(), Build.DEVICE, Build.MODEL, email);

		surfaceView = new AndroidJavaSurfaceView(this, OTAndroidGetOpenGLESVersion(), OTAndroidGetMSAASamples());
		setContentView(surfaceView);

	}

	private static native void OTAndroidInit(String APKFilePath, AssetManager am,
			int processors, String fileDir, String device, String model,
			String email);

	private static native void OTAndroidShutDown();

	private static native void OTAndroidOnKeyDown(int keyID, String keyStr);

	private static native void OTAndroidOnKeyUp(int SDLKey);

	static native void OTAndroidDialogOption(int DialogID, int OptionIndex);

	private static native void OTAndroidonPause();

	private static native void OTAndroidonResume();

	private static native void OTAndroidonSaveInstanceState();

	private static native void OTAndroidonRestoreInstanceState();

	private static native int OTAndroidGetOpenGLESVersion();

	private static native int OTAndroidGetMSAASamples();

	/**
	 * Shared by onCreate, lockUDPmulticast and unlockUDPmulticast; stays null when no Wi-Fi
	 * service is returned.
	 */
	private static WifiManager.MulticastLock mMulticastLock;
	private static AssetManager assetManager;

	static {

		// Runs when the class is first initialized, before any native method here can be called.
		// It prefers the NEON build and falls back to the plain library if that fails to load; an
		// error loading the plain library propagates.
		if (AndroidActivity.doesSupportNEON()) {

			Log.i(TAG, "Loading AppNeon lib" );

			try {
				System.loadLibrary("AppNeon");
			} catch(UnsatisfiedLinkError ex) {
				Log.w(TAG, "Failed to find NEON lib, so trying non-NEON lib" );
				System.loadLibrary("App");
			}

		} else {

			Log.i( TAG, "Loading App (without NEON) lib" );
			System.loadLibrary("App");
		}

		// Start from known values before onCreate fills them in.
		ActivityContext = null;
		usingCountly = false;
		mMulticastLock = null;
	}

}
