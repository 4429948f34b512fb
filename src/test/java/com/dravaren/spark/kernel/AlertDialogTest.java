/*
 * Tests Kernel.createAlertDialog, whose wrapper places up to three labels by an order index and
 * reports presses and dismissal to the engine stub. setUp installs the billing stub and builds
 * GameActivity so that Kernel.getInstance() is set. It then resets the engine's call log, so only
 * each test's own calls are recorded.
 */
package com.dravaren.spark.kernel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.dravaren.timemysteries3.gp.full.GameActivity;

import org.junit.Before;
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
	@Before
	public void setUp()
	{
		Device.installBillingService();
		Robolectric.buildActivity(GameActivity.class).setup();
		Engine.reset();
	}

	/**
	 * Returns the latest platform dialog anywhere; it is read right after each show, so it is the
	 * dialog just created.
	 */
	private static android.app.AlertDialog shown()
	{
		return (android.app.AlertDialog)ShadowDialog.getLatestDialog();
	}

	/** Title|message|labels at the positive, negative and neutral positions ("-" for none). */
	public static String describe(android.app.AlertDialog d)
	{
		String s = shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage() + "|";
		// which runs -1, -2, -3, the BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL
		// constants, so labels are appended in that order.
		for (int which = -1; which >= -3; which--)
		{
			Button b = d.getButton(which);
			// A hidden button, as when fewer labels are given, adds "-".
			s += b.getVisibility() == View.VISIBLE ? b.getText() : "-";
		}
		return s;
	}

	@Test
	public void showReportsPressedIndexAndDismissal()
	{
		AlertDialog alert = Kernel.getInstance().createAlertDialog("T", "M", 0, new String[] {"A", "B", "C"});
		alert.show();
		// With order 0 and labels A, B, C, A is positive, C negative and B neutral, giving "ACB".
		assertEquals("T|M|ACB", describe(shown()));
		// The neutral button (-3) shows B, index 1 in the label array, so the engine must receive
		// 1.
		shown().getButton(-3).performClick();
		// Runs any work the click queued on the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown().isShowing());
		// Exactly one press and one dismissal must reach the engine, each naming the wrapper
		// object.
		assertEquals("[notifyButtonPressed[" + alert + ", 1]][notifyDismiss[" + alert + "]]", Engine.calls("notifyButtonPressed") + "" + Engine.calls("notifyDismiss"));
	}

	@Test
	public void orderPlacesLabelsByTheTables()
	{
		// The probe finds no mirrored row here.
		String[] expected = {"AB-", "ACB", "AB-", "ACB", "BA-", "CAB"};
		// Even i uses two labels, odd i three, and i / 2 is the order 0 to 2. For example, i = 5
		// is order 2 with A, B, C, which gives "CAB": C positive, A negative, B neutral.
		for (int i = 0; i < 6; i++)
		{
			String[] buttons = i % 2 == 0 ? new String[] {"A", "B"} : new String[] {"A", "B", "C"};
			Kernel.getInstance().createAlertDialog("T", "M", i / 2, buttons).show();
			assertEquals("order " + i / 2, "T|M|" + expected[i], describe(shown()));
		}
	}

	@Test
	public void dismissBeforeItShowsKeepsItHiddenAndAfterCloses() throws Exception
	{
		AlertDialog early = Kernel.getInstance().createAlertDialog("T", "M", 0, null);
		AlertDialog late = Kernel.getInstance().createAlertDialog("T", "M", 0, null);
		// Both dialogs are driven from a non-UI thread, as the engine does. A dismiss that comes
		// before show must keep the later show from appearing, and late is shown and then
		// dismissed.
		Thread engine = new Thread(() -> { early.dismiss(); early.show(); late.show(); late.dismiss(); });
		engine.start();
		engine.join();
		shadowOf(Looper.getMainLooper()).idle();
		// getLatestDialog may be null if neither dialog ever appeared.
		assertTrue(shown() == null || !shown().isShowing());
		AlertDialog alert = Kernel.getInstance().createAlertDialog(null, null, 0, null);
		alert.show();
		// A null title and message show as empty text, and a null label array leaves all three
		// buttons hidden.
		assertEquals("||---", describe(shown()));
		Thread twice = new Thread(() -> { alert.dismiss(); alert.dismiss(); });
		twice.start();
		twice.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown().isShowing());
		// The repeated dismiss yields a single notifyDismiss and no press.
		assertEquals("[][notifyDismiss[" + alert + "]]", Engine.calls("notifyButtonPressed") + "" + Engine.calls("notifyDismiss"));
	}
}
