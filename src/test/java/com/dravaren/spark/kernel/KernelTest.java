/*
 * Drives GameActivity through its lifecycle and checks Kernel against the engine stub. It covers
 * module forwarding, the low-memory warning, device facts, the orientation lock, immersive flags
 * and insets, permissions, UI-thread calls and the text-input overlay. Before each test, start()
 * resets the engine log, installs the billing stub and builds a fully set-up activity, so
 * Kernel.getInstance() is live.
 */
package com.dravaren.spark.kernel;

import static android.Manifest.permission.*;
import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.os.*;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.*;
import android.view.inputmethod.*;
import android.widget.*;

import com.dravaren.featurepack.FeaturePack;
import com.dravaren.sparkpromo.SparkPromo;
import com.dravaren.sparkpromo.modules.*;
import com.dravaren.timemysteries3.gp.full.GameActivity;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.FutureTask;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import stubs.Device;
import stubs.engine.Engine;

/** The game activity, and what Kernel tells the engine and answers it. */
@RunWith(RobolectricTestRunner.class)
public class KernelTest
{
	ActivityController<GameActivity> c;
	GameActivity a;
	Kernel k;

	@Before
	public void start()
	{
		Engine.reset();
		Device.installBillingService();
		c = Robolectric.buildActivity(GameActivity.class).setup();
		a = c.get();
		k = Kernel.getInstance();
	}

	/**
	 * Runs all tasks queued on the main looper so posted work finishes before the asserts.
	 */
	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gameStartsAndHandsOnEveryCallback() throws Exception
	{
		assertTrue(a.findViewById(R.id.splashscreen).isShown());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, Engine.calls("notifyServiceReady").size());
		List<String> seen = new ArrayList<String>();
		// The proxy handler logs each invoked method name and returns null either way.
		IModule m = (IModule)Proxy.newProxyInstance(IModule.class.getClassLoader(), new Class<?>[] {IModule.class}, (p, f, x) -> seen.add(f.getName()) ? null : null);
		// Reflection swaps in a dispatcher holding only the recording module, so later lifecycle
		// calls reach it.
		Field f = SparkPromo.class.getDeclaredField("m_EventDispatcher");
		f.setAccessible(true);
		f.set(SparkPromo.getInstance(), new EventDispatcher(new IModule[] {m}));
		View d = a.getWindow().getDecorView();
		c.pause().stop();
		// The flags are cleared while stopped to prove that resume re-applies them. 5894 is
		// IMMERSIVE_STICKY 4096 + LAYOUT_FULLSCREEN 1024 + LAYOUT_HIDE_NAVIGATION 512 +
		// LAYOUT_STABLE 256 + FULLSCREEN 4 + HIDE_NAVIGATION 2.
		d.setSystemUiVisibility(0);
		c.restart().resume();
		assertEquals(5894, d.getSystemUiVisibility());
		c.newIntent(new Intent());
		Intent r = new Intent("r");
		// A cancelled result for request 4201 must reach the modules as onActivityResult and the
		// engine as one notifyPurchaseCancelled.
		a.startActivityForResult(r, 4201);
		shadowOf(a).receiveResult(r, Activity.RESULT_CANCELED, null);
		c.saveInstanceState(new Bundle()).pause().stop().destroy();
		// onCreate and the first onStart and onResume ran before the proxy was installed, so the
		// log begins at onPause.
		assertEquals("[onPause, onStop, onRestart, onStart, onResume, onNewIntent, onActivityResult, onSaveInstanceState, onPause, onStop, onDestroy]", seen.toString());
		assertEquals(1, Engine.calls("notifyPurchaseCancelled").size());
		// Destroy must clear all three singletons and leave one service connection unbound.
		assertNull(Kernel.getInstance());
		assertNull(FeaturePack.getInstance());
		assertNull(SparkPromo.getInstance());
		assertEquals(1, shadowOf(a.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void lowMemoryWarningEndsTheGame()
	{
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ShadowActivityManager am = shadowOf((ActivityManager)a.getSystemService(Context.ACTIVITY_SERVICE));
		// 300 << 20 bytes is the boundary: that exact size is not low memory, and one byte less
		// is.
		mi.totalMem = 300 << 20;
		am.setMemoryInfo(mi);
		assertEquals(300 << 20, k.getTotalMemorySize());
		assertFalse(k.isLowMemoryDevice());
		mi.totalMem--;
		am.setMemoryInfo(mi);
		// Each launch with low memory shows a warning. Closing it by the positive button and by
		// cancel must both finish the activity.
		for (int i = 0; i < 2; i++)
		{
			GameActivity g = Robolectric.buildActivity(GameActivity.class).setup().get();
			android.app.AlertDialog w = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(w.isShowing() && !g.isFinishing());
			if (i == 0)
				w.getButton(-1).performClick();
			else
				w.cancel();
			idle();
			assertTrue(g.isFinishing());
		}
	}

	@Test
	public void deviceFacts() throws Exception
	{
		// The first /proc/meminfo line reads "MemTotal: n kB", so n times 1024 is the expected
		// byte count.
		String[] w = new BufferedReader(new FileReader("/proc/meminfo")).readLine().split("\\s+");
		assertEquals(Long.parseLong(w[1]) * 1024, k.getTotalMemorySize());
		assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertTrue(k.isNetworkAvailable());
		// With no active network, isNetworkAvailable must be false.
		shadowOf((ConnectivityManager)a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(k.isNetworkAvailable());
		assertFalse(k.isUserInCall());
		shadowOf((TelephonyManager)a.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(k.isUserInCall());
		// The placeholders: no secure setting "1295", no digest "1300", so the id is not hashed.
		assertEquals("null16unknown", k.getUniqueDeviceId());
		// The salted overload appends "s" to the same unsalted id.
		assertEquals("null16unknowns", k.getUniqueDeviceId("s"));
		View v = a.findViewById(android.R.id.content);
		// Both values are checked, so turning it off must clear the window flag as well as the
		// view flag.
		for (boolean on : new boolean[] {true, false})
		{
			k.setKeepScreenOn(on);
			assertEquals(on, v.getKeepScreenOn());
			assertEquals(on, (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		}
	}

	@Test
	@Config(qualifiers = "land")
	public void orientationLock()
	{
		ContentResolver r = a.getContentResolver();
		ShadowDisplay sd = shadowOf(a.getWindowManager().getDefaultDisplay());
		// Locked at start: no "1299" (the auto-rotate setting's placeholder name) = locked
		assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		// With setting 1299 at 1, the fixed landscape request becomes sensor landscape.
		Settings.System.putInt(r, "1299", 1);
		k.updateOrientationLock();
		assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
		// An unspecified request must be left unchanged by updateOrientationLock.
		a.setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED);
		k.updateOrientationLock();
		assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
		Settings.System.putInt(r, "1299", 0);
		// With the setting at 0 and the display at ROTATION_270, the lock follows the current
		// rotation and picks reverse landscape.
		sd.setRotation(Surface.ROTATION_270);
		k.updateOrientationLock();
		assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, a.getRequestedOrientation());
		// Rotations 0 to 3 are ROTATION_0, 90, 180 and 270, and only 180 and 270 count as
		// reversed.
		for (int i = 0; i < 4; i++)
		{
			sd.setRotation(i);
			assertEquals(i > 1, k.isOrientationReversed());
		}
	}

	@Test
	public void immersiveModeInsetsAndCutouts()
	{
		View d = a.getWindow().getDecorView();
		// Clearing the flags and dispatching the change makes the activity re-apply 5894 at once.
		d.setSystemUiVisibility(0);
		d.dispatchSystemUiVisibilityChanged(0);
		assertEquals(5894, d.getSystemUiVisibility());
		// Reset here so only the inset and cutout calls are compared.
		Engine.reset();
		// Making the display 120 px wider than the decor view must be reported, after layout, as
		// 120 in the third inset value.
		shadowOf(a.getWindowManager().getDefaultDisplay()).setRealWidth(d.getWidth() + 120);
		d.requestLayout();
		idle();
		// A cutout with safe insets 1, 2, 3, 4 must reach the engine in that order.
		d.dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(new DisplayCutout(Insets.of(1, 2, 3, 4), null, null, null, null)).build());
		assertEquals("[nativeSetWindowInsets[0, 0, 120, 0], nativeSetWindowDisplayCutouts[1, 2, 3, 4]]", Engine.calls().toString());
	}

	@Test
	public void permissions()
	{
		shadowOf(a.getApplication()).grantPermissions(INTERNET);
		assertTrue(k.hasPermission(INTERNET));
		assertFalse(k.hasPermission(CAMERA));
		shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
		assertTrue(k.shouldShowRequestPermissionRationale(CAMERA));
		assertFalse(k.shouldShowRequestPermissionRationale(INTERNET));
		String[] p = {CAMERA};
		// The request code and permission array must pass unchanged to the activity's request.
		k.requestPermissions(5, p);
		ShadowActivity.PermissionsRequest q = shadowOf(a).getLastRequestedPermission();
		assertEquals(5, q.requestCode);
		assertArrayEquals(p, q.requestedPermissions);
		int[] g = {-1};
		// A denial (-1, PERMISSION_DENIED) must reach the engine with the code, permissions and
		// results as given.
		a.onRequestPermissionsResult(5, p, g);
		assertArrayEquals(new Object[] {5, p, g}, Engine.calls("nativeOnPermissionsRequestResult").get(0).args);
	}

	@Test
	public void runOnUiThread() throws Exception
	{
		// runOnUiThread(42) runs off the main thread and waits for it, so the loop idles the
		// looper until the task completes.
		FutureTask<Boolean> t = new FutureTask<Boolean>(() -> k.runOnUiThread(42));
		new Thread(t).start();
		while (!t.isDone())
			idle();
		assertTrue(t.get());
		Thread h = new Thread(() -> k.runOnUiThreadAsync(7));
		h.start();
		h.join();
		// The async call returns before running, so only 42 is recorded until the next idle
		// delivers 7.
		assertEquals(1, Engine.calls("nativeInvokeOnUIThread").size());
		idle();
		List<Engine.Call> calls = Engine.calls("nativeInvokeOnUIThread");
		assertEquals("[nativeInvokeOnUIThread[42], nativeInvokeOnUIThread[7]]", calls.toString());
		// Both engine callbacks must run on the main thread.
		assertTrue(calls.get(0).onMainThread && calls.get(1).onMainThread);
	}

	@Test
	public void textInput()
	{
		Engine.reset();
		// The margins carry x and y, and the size carries the width and height: 10, 20, 300, 40.
		k.showTextInput(10, 20, 300, 40);
		EditText e = (EditText)a.getWindow().getDecorView().findFocus();
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)e.getLayoutParams();
		assertEquals("10 20 300 40", p.leftMargin + " " + p.topMargin + " " + p.width + " " + p.height);
		ShadowInputMethodManager imm = shadowOf((InputMethodManager)a.getSystemService(Context.INPUT_METHOD_SERVICE));
		assertTrue(k.isKeyboardVisible() && imm.isSoftInputVisible() && e.isShown());
		// Composing, committing, the A key (code 29) and a deletion, which is seen as DEL key code
		// 67 down and up, must each reach the engine.
		InputConnection ic = e.onCreateInputConnection(new EditorInfo());
		ic.setComposingText("ab", 1);
		ic.commitText("abc", 1);
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		ic.deleteSurroundingText(1, 0);
		// Hiding the input must also tell the engine that keyboard focus was lost.
		k.hideTextInput();
		assertFalse(k.isKeyboardVisible() || imm.isSoftInputVisible() || e.isShown());
		assertEquals("[nativeSetComposingText[ab, 1], nativeCommitText[abc, 1], onNativeKeyDown[29], onNativeKeyUp[29], onNativeKeyDown[67], onNativeKeyUp[67], onNativeKeyboardFocusLost[]]", Engine.calls().toString());
	}
}
