/*
 * Drives the app's start twice under Robolectric, with storage mounted and a billing service
 * bound. Without an expansion file, the launcher must show the unlicensed status and dialog. With
 * a main expansion file of the expected size, a new launcher must finish and hand over to
 * GameActivity. After that the kernel, feature pack and promo instances must exist and the splash
 * screen must be shown.
 */
package com.dravaren.timemysteries3.gp.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dravaren.featurepack.FeaturePack;
import com.dravaren.launcher.LauncherActivity;
import com.dravaren.launcher.R;
import com.dravaren.spark.kernel.Kernel;
import com.dravaren.sparkpromo.SparkPromo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Device;

/** The app's start, from the launcher activity as Android starts it: unlicensed without the expansion file, the game with it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void launcherEndsUnlicensedThenStartsTheGameOnceTheFileIsThere() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Device.mountStorage();
		Device.installBillingService();

		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// The licence refusal reaches the launcher as a task posted to the main looper. The loop
		// therefore idles the looper up to 100 times, 20 ms apart (about 2 s), until a dialog
		// appears.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(app.getString(R.string.state_failed_unlicensed), ((TextView)launcher.findViewById(R.id.status_text)).getText().toString());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.unlicensed_dialog_title), shadowOf(dialog).getTitle());

		// A new launcher is built after the file is written, so that its start sees the file.
		Device.putExpansionFile(Device.expectedExpansionFileSize());
		launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertTrue(launcher.isFinishing());
		// Robolectric only records the launcher's startActivity call, so the recorded intent is
		// taken from the shadow application and GameActivity is started by hand.
		Intent next = shadowOf(app).getNextStartedActivity();
		GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
		assertNotNull(Kernel.getInstance());
		assertNotNull(FeaturePack.getInstance());
		assertNotNull(SparkPromo.getInstance());
		assertTrue(game.findViewById(R.id.splashscreen).isShown());
	}
}
