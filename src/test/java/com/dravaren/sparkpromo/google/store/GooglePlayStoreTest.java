/*
 * Tests GooglePlayStore when its billing connection cannot be made. Construction reports the
 * service as not supported. Each request made from an engine thread fails with the caller's token
 * and then reports not supported again. fromEngine checks the timing: nothing reaches the engine
 * until the main looper runs, and then the failure comes first and the not-supported report
 * second.
 */
package com.dravaren.sparkpromo.google.store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.dravaren.timemysteries3.gp.full.GameActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Device;
import stubs.engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayStoreTest
{
	/**
	 * The report expected each time the store fails to connect: code 3 and its message.
	 */
	private static final String NOT_SUPPORTED = "notifyServiceNotSupported[3, Billing service unavailable on device.]";
	private GooglePlayStore m_Store;

	@Before
	public void setUp()
	{
		Device.installBillingService();
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Reset so that the construction report is the only call recorded.
		Engine.reset();
		m_Store = new GooglePlayStore(activity);
		assertEquals("[" + NOT_SUPPORTED + "]", Engine.calls().toString());
		Engine.reset();
	}

	/** Calls the store from another thread, as the engine does; nothing reaches the engine until the UI thread runs. */
	private Object fromEngine(Callable<Object> call) throws Exception
	{
		FutureTask<Object> engine = new FutureTask<>(call);
		new Thread(engine).start();
		// Waits for the off-thread call and its returned token, and nothing may have reached the
		// engine yet.
		Object token = engine.get();
		assertTrue(Engine.calls().isEmpty());
		shadowOf(getMainLooper()).idle();
		List<Engine.Call> calls = Engine.calls();
		assertEquals(NOT_SUPPORTED, calls.get(1).toString());
		assertTrue(calls.get(0).onMainThread);
		Engine.reset();
		// Returns [token, failure name, failure args] so tests can compare them as one value.
		return Arrays.asList(token, calls.get(0).name, Arrays.asList(calls.get(0).args));
	}

	@Test
	public void purchaseFailsWithoutPlayServiceAndReconnects() throws Exception
	{
		// purchase returns the product id as its token, and the failure carries token, product, 6
		// and 1307.
		assertEquals("[gem, notifyPurchaseFailed, [gem, gem, 6, 1307]]", fromEngine(() -> m_Store.purchase("gem")).toString());
	}

	@Test
	public void everyRequestFailsForItsTokenAndReconnects() throws Exception
	{
		assertEquals("[gem, notifyConsumeFailed, [gem, gem, 6, 1307]]", fromEngine(() -> m_Store.consume("gem")).toString());
		List<?> restore = (List<?>)fromEngine(() -> m_Store.restoreProducts());
		List<?> product = (List<?>)fromEngine(() -> m_Store.getProductDetails(new String[] { "gem" }));
		List<?> details = (List<?>)fromEngine(() -> m_Store.getPurchaseDetails("gem"));
		// The restore and query tokens are not known in advance, so they are compared against what
		// each call returned.
		assertEquals(Arrays.asList(restore.get(0), 6, "1307"), restore.get(2));
		assertEquals(Arrays.asList(product.get(0), 6, "1307"), product.get(2));
		assertEquals(Arrays.asList(details.get(0), "gem", 6, "1307"), details.get(2));
		assertEquals(Arrays.asList("notifyRestoreFailed", "notifyQueryFailed", "notifyPurchaseDetailsFailed"),
				Arrays.asList(restore.get(1), product.get(1), details.get(1)));
	}
}
