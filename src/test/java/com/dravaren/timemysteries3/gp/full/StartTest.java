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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Device;

/** The app's start, from the launcher activity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	private final Application m_App = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		Device.mountStorage();
		Device.installBillingService();
	}

	@Test
	public void withoutExpansionFileTheLauncherEndsUnlicensed() throws Exception
	{
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		TextView status = (TextView)launcher.get().findViewById(R.id.status_text);
		assertEquals(m_App.getString(R.string.state_failed_unlicensed), status.getText().toString());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(m_App.getString(R.string.unlicensed_dialog_title), shadowOf(dialog).getTitle());
	}

	@Test
	public void withExpansionFileTheGameStarts() throws Exception
	{
		Device.putExpansionFile(Device.expectedExpansionFileSize());

		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
		assertTrue(launcher.get().isFinishing());
		Intent next = shadowOf(m_App).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, next).setup();
		assertNotNull(Kernel.getInstance());
		assertNotNull(FeaturePack.getInstance());
		assertNotNull(SparkPromo.getInstance());
		assertTrue(game.get().findViewById(R.id.splashscreen).isShown());
	}
}
