/*
 * Tests the promo AlertDialog built directly on an activity. Order 2 with three labels puts C, A
 * and B at positive, negative and neutral. A press reports the label's index and closes the
 * dialog, and dismissing twice more from another thread still yields one dismissal.
 */
package com.dravaren.sparkpromo.kernel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dravaren.timemysteries3.gp.full.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.Device;
import stubs.engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest
{
	@Test
	public void engineShowsItAndLearnsPressAndDismissal() throws Exception
	{
		Device.installBillingService();
		Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		Engine.reset();
		AlertDialog alert = new AlertDialog(game, "T", "M", 2, new String[] {"A", "B", "C"});
		alert.show();
		android.app.AlertDialog d = (android.app.AlertDialog)ShadowDialog.getLatestDialog();
		// Reuses the describe helper from the kernel AlertDialogTest; order 2 gives the same "CAB"
		// layout there.
		assertEquals("T|M|CAB", com.dravaren.spark.kernel.AlertDialogTest.describe(d));
		// Positive (-1) shows C, index 2 in the label array, so the engine must receive 2.
		d.getButton(-1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		// The click has already closed the dialog, yet two more dismisses must still leave a
		// single notifyDismiss.
		Thread twice = new Thread(() -> { alert.dismiss(); alert.dismiss(); });
		twice.start();
		twice.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[notifyButtonPressed[" + alert + ", 2]][notifyDismiss[" + alert + "]]", Engine.calls("notifyButtonPressed") + "" + Engine.calls("notifyDismiss"));
	}
}
