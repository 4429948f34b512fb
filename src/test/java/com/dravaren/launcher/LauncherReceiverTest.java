/*
 * Robolectric tests of LauncherReceiver. A download-notification click broadcast must start
 * LauncherActivity in a new, cleared task. An intent built from the value returned for 1247 must
 * throw before any activity starts.
 */
package com.dravaren.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed._u6e8u6e6u6e4;

@RunWith(RobolectricTestRunner.class)
public class LauncherReceiverTest
{
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void broadcastStartsLauncher()
	{
		app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
		// Idling the main looper delivers the broadcast before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
		// The flags are compared exactly, so NEW_TASK | CLEAR_TOP must be the only bits set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
	}

	/** Only the placeholder action reaches the download check, which stops at the hidden service name. */
	@Test
	public void downloadCheckNeedsHiddenServiceName()
	{
		Intent placeholder = new Intent(_u6e8u6e6u6e4._۟ۦۥ(1247));
		// onReceive is called directly rather than through a broadcast, so the exception reaches
		// the test, and the next assertion confirms that nothing was started first.
		assertThrows(NullPointerException.class, () -> new LauncherReceiver().onReceive(app, placeholder));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
