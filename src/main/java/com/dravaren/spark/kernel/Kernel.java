/*
 * Wraps one Activity to give native code access to device and window services, and relays window,
 * permission and UI-thread events back to it through static native methods. The constructor
 * registers the object as the static instance returned by getInstance and applies the current
 * rotation-lock setting. It then creates the text input and splash screen helpers, may show a
 * low-memory dialog, and turns on immersive mode with inset listeners. Inset and cutout sizes flow
 * from view listeners through applyLayout or applyDisplayCutouts into the native setters. Work
 * that touches views is posted with runOnUiThread, either waiting for completion or not.
 */
package com.dravaren.spark.kernel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import unnamed._u6e8u6e6u6e4;

public class Kernel
{
	private final SplashScreen m_SplashScreen;
	/**
	 * Set by each constructor and cleared by destroy, so a later Kernel replaces an earlier one
	 * and getInstance returns null after destroy.
	 */
	private static Kernel m_Instance = null;
	/**
	 * Last rotation-lock state seen; updateOrientationLock acts only when the current state
	 * differs from it.
	 */
	private boolean m_WasOrientationLocked = false;
	private TextInput m_TextInput = null;
	private final Activity m_Activity;

	public Kernel(Activity activity)
	{
		m_Instance = this;
		m_Activity = activity;
		boolean is_locked = isOrientationLocked();

		// Seeding the flag with the opposite of the current state forces the next call to see a
		// change: if locked, the flag starts false and updateOrientationLock calls
		// disableRotation; if unlocked, it starts true and enableRotation runs.
		m_WasOrientationLocked = !is_locked;
		updateOrientationLock();
		m_TextInput = new TextInput(activity);
		m_SplashScreen = new SplashScreen(activity);
		showLowMemoryWarningIfApplicable();
		ensureImmersiveMode();
	}

	@TargetApi(Build.VERSION_CODES.P)
	private void applyDisplayCutouts(WindowInsets insets)
	{
		// Null when the display has no cutout, in which case native code receives no update from
		// this path.
		final DisplayCutout displayCutout = insets.getDisplayCutout();
		if (displayCutout != null)
		{
			int left = displayCutout.getSafeInsetLeft();
			int top = displayCutout.getSafeInsetTop();
			int right = displayCutout.getSafeInsetRight();
			int bottom = displayCutout.getSafeInsetBottom();

			nativeSetWindowDisplayCutouts(left, top, right, bottom);
		}
	}

	/**
	 * Measures how far the view's visible area sits from each edge of the full physical screen and
	 * passes those four distances to native code.
	 */
	private void applyLayout(View view)
	{
		int[] location = new int[2];

		view.getLocationOnScreen(location);

		Rect rect = new Rect();

		view.getGlobalVisibleRect(rect);

		// We need the *real* size of the screen and not the user space we use
		// (in case there's a navigation bar, status bar)
		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		m_Activity.getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);

		int h = realDisplayMetrics.heightPixels;
		int w = realDisplayMetrics.widthPixels;
		// For example, with location (0, 0), a visible rect of (0, 60, 1080, 1920) and a 1080x2040
		// screen, the insets come out as left 0, top 60, right 0 and bottom 120.
		int left = location[0] + rect.left;
		int top = location[1] + rect.top;
		int right = w - (location[0] + rect.right);
		int bottom = h - (location[1] + rect.bottom);

		nativeSetWindowInsets(left, top, right, bottom);
	}

	private void disableRotation()
	{
		// Only landscape and portrait are handled; any other configuration value leaves the
		// requested orientation untouched.
		switch (m_Activity.getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				// Each branch pins the current side so a locked device keeps its present facing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					int rotation = m_Activity.getWindowManager().getDefaultDisplay().getRotation();
					// Rotations 0 and 90 select normal landscape; 180 and 270 select the reversed
					// one.
					if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)
						m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					else
						m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
				else
					m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					int rotation = m_Activity.getWindowManager().getDefaultDisplay().getRotation();
					// In portrait, rotations 90 and 180 select reverse portrait and 0 or 270
					// select normal portrait.
					if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180)
						m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					else
						m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				else
					m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
		}
	}

	private void doSetKeepScreenOn(final boolean set)
	{
		// Posted to the UI thread because view and window flags must be changed there; the flag is
		// set on both the content view and the window.
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Window window = m_Activity.getWindow();
				View view = null;

				if (window != null)
					view = window.findViewById(android.R.id.content);
				if (view != null)
					view.setKeepScreenOn(set);
				if (set)
					m_Activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				else
					m_Activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	/**
	 * Every way this dialog closes ends the activity: the OK button finishes it, and the dismiss
	 * listener also finishes it after back, an outside touch or any other dismissal.
	 */
	private void doShowLowMemoryWarning()
	{
		String buttonLabel = m_Activity.getString(android.R.string.ok);
		String gameName = m_Activity.getString(R.string.app_name);
		String message = m_Activity.getString(R.string.low_memory_warning, gameName);
		android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(m_Activity).create();

		dialog.setMessage(message);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonLabel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				m_Activity.finish();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog)
			{
				m_Activity.finish();
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void enableRotation()
	{
		// Sensor landscape lets the device turn between both landscape sides but never into
		// portrait.
		m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	private void ensureImmersiveMode()
	{
		// Returns null below KitKat, so no listeners are attached there.
		final View descendant = setSystemUiVisibilityMode();

		if (descendant != null)
		{
			// Reapplies the immersive flags whenever the system reports a visibility change, so
			// bars the user reveals are hidden again.
			View.OnSystemUiVisibilityChangeListener listener = new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility)
				{
					setSystemUiVisibilityMode();
				}
			};

			descendant.setOnSystemUiVisibilityChangeListener(listener);
			listenWindowInsets(descendant);
		}
	}

	public static Kernel getInstance()
	{
		return m_Instance;
	}

	/**
	 * Returns 0 below API 16 or when any step throws, which tells getTotalMemorySize to try the
	 * proc file instead.
	 */
	private long getTotalMemoryFromActivityManager()
	{
		long result = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			// Note: ActivityManager.MemoryInfo.totalMem was introduced in API16;
			// it is read via reflection.
			try {
				ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
				ActivityManager activityManager = (ActivityManager)m_Activity.getSystemService(Context.ACTIVITY_SERVICE);

				activityManager.getMemoryInfo(memInfo);
				Field f = ActivityManager.MemoryInfo.class.getField("totalMem");
				result = f.getLong(memInfo);
			}
			catch (Exception ignore) {
				/* Ignore */
			}
		}
		return result;
	}

	/**
	 * Expects the first line of /proc/meminfo to hold the total in kilobytes as its second
	 * whitespace-separated token; any failure gives 0.
	 */
	private long getTotalMemorySizeFromProc()
	{
		long result;
		String path = "/proc/meminfo";

		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader br = new BufferedReader(fileReader, 8192);
			String lineMemInfo = br.readLine();
			String[] wordsMeminfo = lineMemInfo.split("\\s+");

			// Multiplying by 1024L keeps the product in long: a value of 4000000 kB becomes
			// 4096000000 bytes, which would overflow int arithmetic.
			result = Integer.valueOf(wordsMeminfo[1]) * 1024L;
			br.close();
		}
		catch (Exception e) {
			result = 0;
		}
		return result;
	}

	private boolean isOrientationLocked()
	{
		// Reads an integer system setting with default 0; anything other than 1, including a
		// missing setting, counts as locked.
		return Settings.System.getInt(m_Activity.getContentResolver(), _u6e8u6e6u6e4._۟ۦۥ(1299), 0) != 1;
	}

	private void listenWindowInsets(final View descendant)
	{
		// The insets listener exists only from API 20; on API 28 and up it reports cutouts, below
		// that it recomputes the layout insets.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			descendant.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
						applyDisplayCutouts(windowInsets);
					else
						applyLayout(descendant);

					// Returning the insets unchanged leaves them for the framework's normal
					// handling.
					return windowInsets;
				}
			});
		}

		// Attached on every version, so applyLayout also runs after each layout pass, including on
		// API 28 and up where cutouts are sent too.
		descendant.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout()
			{
				applyLayout(descendant);
			}
		});
	}

	public static native void nativeCommitText(String text, int new_cursor_position);

	public static native void nativeInvokeOnUIThread(long userData);

	public static native void nativeOnPermissionsRequestResult(final int requestCode, final String[] permissions, final int[] grantResult);

	public static native void nativeSetComposingText(String composing_text, int new_cursor_position);

	public static native void nativeSetWindowDisplayCutouts(final int left, final int top, final int right, final int bottom);

	public static native void nativeSetWindowInsets(final int left, final int top, final int right, final int bottom);

	public static native void onNativeKeyDown(int keyCode);

	public static native void onNativeKeyUp(int keyCode);

	public static native void onNativeKeyboardFocusLost();

	private View setSystemUiVisibilityMode()
	{
		// Below KitKat these flags aren't available, so nothing is set and null tells callers to
		// skip listener setup.
		if (!hasImmersiveMode())
			return null;

		View decorView = m_Activity.getWindow().getDecorView();

		if (decorView != null)
		{
			// Sticky immersive with hidden navigation and status bars, while laying content out
			// behind them at a stable size.
			final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
							  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
							  View.SYSTEM_UI_FLAG_FULLSCREEN |
							  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
							  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
							  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

			decorView.setSystemUiVisibility(flags);
		}
		return decorView;
	}

	public AlertDialog createAlertDialog(String title, String message, int buttonOrder, String[] buttons)
	{
		return new AlertDialog(m_Activity, title, message, buttonOrder, buttons);
	}

	public WebHost createWebHost()
	{
		return new WebHost(m_Activity);
	}

	public void destroy()
	{
		m_Instance = null;
	}

	public void enterImmersiveMode()
	{
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				setSystemUiVisibilityMode();
			}
		});
	}

	public SplashScreen getSplashScreen()
	{
		return m_SplashScreen;
	}

	public long getTotalMemorySize()
	{
		long result = getTotalMemoryFromActivityManager();

		// Zero means the first source failed; the proc file is then read, and a second 0 is
		// returned as the unknown size.
		if (0 == result)
			result = getTotalMemorySizeFromProc();

		return result;
	}

	public String getUniqueDeviceId()
	{
		return Security.getUniqueDeviceId(m_Activity);
	}

	public String getUniqueDeviceId(String salt)
	{
		return Security.getUniqueDeviceId(m_Activity, salt);
	}

	public boolean hasImmersiveMode()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public boolean hasPermission(final String permission)
	{
		return ContextCompat.checkSelfPermission(m_Activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public void hideTextInput()
	{
		m_TextInput.hideTextInput();
	}

	public boolean isKeyboardVisible()
	{
		return m_TextInput.isVisible();
	}

	public boolean isLowMemoryDevice()
	{
		long totalMem = getTotalMemorySize();
		// 300 * 1024 * 1024 is 314572800 bytes, within int range; an unknown size of 0 never
		// counts as low memory.
		boolean isLowMemoryDevice = (0 < totalMem && totalMem < 300 * 1024 * 1024);	// 300MB

		return isLowMemoryDevice;
	}

	public boolean isNetworkAvailable()
	{
		boolean result = false;

		try {
			ConnectivityManager cm = (ConnectivityManager)m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();

			// A null active network means none is connected.
			result = networkInfo != null && networkInfo.isConnectedOrConnecting();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public boolean isOrientationReversed()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			int rotation = m_Activity.getWindowManager().getDefaultDisplay().getRotation();

			// True for rotations 180 and 270, the upside-down orientations relative to the
			// device's natural one.
			return rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_90;
		}
		return false;
	}

	public boolean isUserInCall()
	{
		boolean result = false;

		try {
			TelephonyManager tm = (TelephonyManager)m_Activity.getSystemService(Context.TELEPHONY_SERVICE);

			// Ringing and off-hook both count as in a call; if the service call throws, the method
			// reports false.
			result = tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
		}
		catch (Exception ignore) {
			// one possibility is that we don't have the READ_PHONE_STATE permission
		}
		return result;
	}

	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		nativeOnPermissionsRequestResult(requestCode, permissions, grantResults);
	}

	public void pause()
	{
	}

	public void requestPermissions(final int requestId, final String[] permissions)
	{
		// From Marshmallow the request goes to the system and its answer arrives later; older
		// versions grant at install time, so current grants are reported to native code
		// immediately.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(m_Activity, permissions, requestId);
		}
		else {
			int[] result = new int[permissions.length];

			for (int i = 0; i < permissions.length; ++i)
				result[i] = hasPermission(permissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;

			// The array is cloned so native code gets its own copy of the permission names.
			onRequestPermissionsResult(requestId, permissions.clone(), result);
		}
	}

	public void resume()
	{
		setSystemUiVisibilityMode();
	}

	/**
	 * Blocks the calling thread until the native callback has run on the UI thread and returns
	 * true; an exception from the callback or an interrupted wait returns false.
	 */
	public boolean runOnUiThread(final long userData)
	{
		FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception
			{
				nativeInvokeOnUIThread(userData);

				return true;
			}
		});

		// When called from the UI thread itself, Activity.runOnUiThread runs the task at once, so
		// the get below doesn't wait forever.
		m_Activity.runOnUiThread(task);

		boolean result = false;
		try {
			result = task.get();
		}
		catch (Exception ignore) {
			// do nothing
		}
		return result;
	}

	public void runOnUiThreadAsync(final long userData)
	{
		// Queues the native callback and returns at once without waiting for it.
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				nativeInvokeOnUIThread(userData);
			}
		});
	}

	public void setKeepScreenOn(final boolean set)
	{
		doSetKeepScreenOn(set);
	}

	public boolean shouldShowRequestPermissionRationale(final String permission)
	{
		return ActivityCompat.shouldShowRequestPermissionRationale(m_Activity, permission);
	}

	public void showLowMemoryWarning()
	{
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				doShowLowMemoryWarning();
			}
		});
	}

	public void showLowMemoryWarningIfApplicable()
	{
		if (isLowMemoryDevice())
			showLowMemoryWarning();
	}

	public void showTextInput(int x, int y, int w, int h)
	{
		m_TextInput.showTextInput(x, y, w, h);
	}

	public void start()
	{
	}

	public void stop()
	{
	}

	public void updateOrientationLock()
	{
		boolean is_locked = isOrientationLocked();

		// Only transitions act: becoming locked pins the current orientation, becoming unlocked
		// restores sensor landscape, and no change does nothing.
		if (is_locked && !m_WasOrientationLocked)
			disableRotation();
		else if (!is_locked && m_WasOrientationLocked)
			enableRotation();

		m_WasOrientationLocked = is_locked;
	}
}
