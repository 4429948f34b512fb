/*
 * Tests how the SparkPromo singleton lives with GameActivity and how EventDispatcher fans calls
 * out. Building the game must give an instance that holds that activity and has no store or push
 * module, and destroy must clear the singleton. A dispatcher of two recording proxies must hand
 * each lifecycle call to both in array order.
 */
package com.dravaren.sparkpromo;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;

import com.dravaren.sparkpromo.modules.EventDispatcher;
import com.dravaren.sparkpromo.modules.IModule;
import com.dravaren.timemysteries3.gp.full.GameActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.Device;
import stubs.engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class SparkPromoTest
{
	// Module, stores and push are named by hidden strings: the placeholders load none.
	@Test
	public void gameBuildsSparkPromoAndDestroyClearsIt()
	{
		// The engine log and billing stub are prepared before the build, since activity setup
		// creates SparkPromo.
		Engine.reset();
		Device.installBillingService();
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		SparkPromo promo = SparkPromo.getInstance();
		// assertSame requires the very activity instance, not an equal one.
		assertSame(game.get(), promo.getActivity());
		assertNull(promo.getGooglePlayStore());
		assertNull(promo.getAmazonStore());
		assertNull(promo.getPush());
		game.pause().stop().destroy();
		assertNull(SparkPromo.getInstance());
	}

	@Test
	public void dispatcherHandsEveryCallToEachModuleInOrder()
	{
		List<String> log = new ArrayList<>();
		IModule[] modules = new IModule[2];
		// n copies i into an effectively final local so each lambda captures its own index.
		for (int i = 0; i < 2; i++)
		{
			int n = i;
			modules[i] = (IModule)Proxy.newProxyInstance(IModule.class.getClassLoader(),
					new Class<?>[] { IModule.class }, (p, m, a) ->
					{
						log.add(m.getName() + n);
						return null;
					});
		}
		EventDispatcher d = new EventDispatcher(modules);
		// Null arguments are passed straight through, since the proxies ignore them.
		d.onCreate(null, null);
		d.onStart();
		d.onResume();
		d.onPause();
		d.onStop();
		d.onRestart();
		d.onNewIntent(new Intent());
		d.onActivityResult(1, 2, null);
		d.onSaveInstanceState(new Bundle());
		d.onDestroy();
		// Each call must reach module 0 and then module 1 before the next call starts.
		assertEquals("[onCreate0, onCreate1, onStart0, onStart1, onResume0, onResume1, onPause0, onPause1, "
				+ "onStop0, onStop1, onRestart0, onRestart1, onNewIntent0, onNewIntent1, onActivityResult0, "
				+ "onActivityResult1, onSaveInstanceState0, onSaveInstanceState1, onDestroy0, onDestroy1]",
				log.toString());
	}
}
