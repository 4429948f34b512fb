/*
 * Robolectric tests of GooglePlayStore against the billing service that Device installs.
 * AsyncTasks are captured into a list instead of being run, so each test decides with runTasks
 * when background work happens, and Engine records every notification sent to the engine. The
 * tests cover purchase and restore, refusal when billing is unsupported or cannot be bound,
 * requests made while another is pending, and how purchase activity results are checked.
 */
package com.dravaren.featurepack.google;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.android.vending.billing.BillingServiceStandIn;
import com.dravaren.featurepack.FeaturePack;
import com.dravaren.timemysteries3.gp.full.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import stubs.Device;
import stubs.engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayStoreTest
{
	/**
	 * Filled by the executor override in setUp and emptied by runTasks.
	 */
	private final List<Runnable> m_Tasks = new ArrayList<>();
	private BillingServiceStandIn m_Service;
	private ActivityController<GameActivity> m_Game;
	private GooglePlayStore m_Store;

	@Before
	public void setUp()
	{
		Engine.reset();
		// Tasks are queued rather than run, so their results appear only after runTasks.
		ShadowPausedAsyncTask.overrideExecutor(m_Tasks::add);
		m_Service = Device.installBillingService();
	}

	private void startGame()
	{
		m_Game = Robolectric.buildActivity(GameActivity.class).setup();
		// The store is the one that the FeaturePack instance holds after a full activity setup.
		m_Store = FeaturePack.getInstance().getGooglePlay().getGooglePlayStore();
	}

	/** Runs the queued AsyncTasks, each on its own thread, then the UI thread's queue. */
	private void runTasks() throws InterruptedException
	{
		for (Runnable task : m_Tasks)
		{
			Thread thread = new Thread(task);
			thread.start();
			thread.join();
		}
		m_Tasks.clear();
		// Idling the main looper afterwards delivers what the tasks posted back to the UI thread.
		shadowOf(getMainLooper()).idle();
	}

	private String heard(String name)
	{
		return Engine.calls(name).toString();
	}

	@Test
	public void gameStartPurchaseRestoreAndDestroy() throws Exception
	{
		startGame();
		assertEquals(1, Engine.calls("notifyServiceReady").size());
		// purchase returns the sku at once; the outcome arrives later through Engine.
		assertEquals("gem", m_Store.purchase("gem"));
		runTasks();
		assertEquals("[notifyPurchaseFailed[gem, gem, 3, Failed to get buy intent.]]", heard("notifyPurchaseFailed"));
		assertFalse(m_Store.isPurchased("gem"));
		// Once the service reports gem as owned, a purchase ends as a restore rather than a new
		// purchase.
		m_Service.markOwned("gem");
		assertEquals("gem", m_Store.purchase("gem"));
		runTasks();
		assertEquals("[notifyPurchaseRestored[gem, gem]]", heard("notifyPurchaseRestored"));
		assertTrue(m_Store.isPurchased("gem"));
		Activity activity = m_Game.get();
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "other");
		// A store built after Build.SERIAL changes no longer sees gem as purchased, so what was
		// recorded depends on the serial.
		assertFalse(new GooglePlayStore(activity).isPurchased("gem"));
		m_Game.destroy();
		// Destroying the activity unbinds the store's one service connection.
		assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void serviceNotSupportedOrUnboundRefusesCalls()
	{
		m_Service.setBillingSupported(false);
		startGame();
		// The second game cannot bind at all; its store then refuses calls at once with code 6,
		// without any task running.
		shadowOf(m_Game.get().getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		startGame();
		m_Store.purchase("gem");
		m_Store.wasPurchased("gem");
		assertEquals("[notifyServiceNotSupported[3, Billing verion or type is not supported.], "
				+ "notifyServiceNotSupported[3, Failed to bind to IAP service.]]", heard("notifyServiceNotSupported"));
		assertEquals("[notifyPurchaseFailed[gem, gem, 6, Billing service is not ready.]]", heard("notifyPurchaseFailed"));
		assertEquals("[notifyRestoreFailed[gem, gem, 6, Billing service is not ready.]]", heard("notifyRestoreFailed"));
	}

	@Test
	public void secondCallWhileOneRunsFailsAndUnsignedRecordIsNotFound() throws Exception
	{
		m_Service.markOwned("a");
		startGame();
		// The second purchase and the second restore arrive while the first of each is pending,
		// and they fail straight away.
		m_Store.purchase("a");
		m_Store.purchase("b");
		m_Store.wasPurchased("a");
		m_Store.wasPurchased("b");
		runTasks();
		assertEquals("[notifyPurchaseFailed[b, b, 6, Purchase already in progress.]]", heard("notifyPurchaseFailed"));
		assertEquals("[notifyPurchaseRestored[a, a]]", heard("notifyPurchaseRestored"));
		// The in-progress failure for b is sent at once, before the restore of a fails with code 8
		// after the tasks run.
		assertEquals("[notifyRestoreFailed[b, b, 6, Restore already in progress.], "
				+ "notifyRestoreFailed[a, a, 8, No record of purchase found.]]", heard("notifyRestoreFailed"));
	}

	private void result(int requestCode, int resultCode, Intent data)
	{
		// Starts a purchase first, so the result has a pending request to answer.
		m_Store.purchase("a");
		FeaturePack.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	private Intent data(String purchaseData)
	{
		// The signature AAAA does not verify against the store's key.
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData)
				.putExtra("INAPP_DATA_SIGNATURE", "AAAA");
	}

	@Test
	public void purchaseResultIsCheckedAndOthersIgnored()
	{
		startGame();
		// In order: cancelled, unknown result code 5, response code 1, unparsable data and a bad
		// signature; the last result, with request code 4200, adds no notification.
		result(4201, Activity.RESULT_CANCELED, null);
		result(4201, 5, null);
		result(4201, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 1));
		result(4201, Activity.RESULT_OK, data("not json"));
		result(4201, Activity.RESULT_OK, data("{\"productId\":\"a\",\"purchaseState\":0}"));
		result(4200, Activity.RESULT_CANCELED, null);
		assertEquals("[notifyPurchaseCancelled[a, a]]", heard("notifyPurchaseCancelled"));
		assertEquals("[notifyPurchaseFailed[a, a, 6, Unknown activity response.], "
				+ "notifyPurchaseFailed[a, a, 1, Failed to purchase product.], "
				+ "notifyPurchaseFailed[a, a, 6, Failed to parse purchase data.], "
				+ "notifyPurchaseFailed[a, a, 6, Purchase data signature is not valid.]]", heard("notifyPurchaseFailed"));
		// None of the results marked a as purchased.
		assertFalse(m_Store.isPurchased("a"));
	}
}
