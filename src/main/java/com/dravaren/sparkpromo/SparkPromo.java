/*
 * Ties an Activity's lifecycle to optional components that are found by class name and built by
 * reflection at startup: a list of modules wrapped in an EventDispatcher, two store listeners and
 * a push listener. Each spawn method returns null on any failure, so every component may be absent
 * and each forwarding call checks for null. The constructor stores the instance in a static field
 * that getInstance returns and destroy clears. Lifecycle calls go to the dispatcher first, then to
 * whichever stores or push listener take part in that event.
 */
package com.dravaren.sparkpromo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravaren.sparkpromo.modules.EventDispatcher;
import com.dravaren.sparkpromo.modules.IModule;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import unnamed._u6e8u6e6u6e4;

@SuppressWarnings("unused")
public class SparkPromo
{
	private static SparkPromo m_Instance = null;
	private final String TAG = _u6e8u6e6u6e4._۟ۦۥ(1301);

	// -------------------------------------------------------------------
	// Store related stuff.
	// -------------------------------------------------------------------

	private IStoreEventListener m_GooglePlayStore = null;
	/**
	 * Either store field is null when its class could not be loaded, built or cast.
	 */
	private IStoreEventListener m_AmazonStore = null;

	// -------------------------------------------------------------------
	// Push related stuff.
	// -------------------------------------------------------------------

	private IPushEventListener m_Push = null;

	// -------------------------------------------------------------------
	// Other SparkPromo stuff.
	// -------------------------------------------------------------------

	private final int REQUEST_INVITE = 999;

	private final Activity m_Activity;

	private final EventDispatcher m_EventDispatcher;

	public SparkPromo(Activity main, Bundle state)
	{
		// Assigned before any component is built, so getInstance already returns this object while
		// their constructors run.
		m_Instance = this;
		m_Activity = main;

		m_EventDispatcher = new EventDispatcher(spawnModules(main));

		m_GooglePlayStore = trySpawnStore(main, _u6e8u6e6u6e4._۟ۦۥ(1302));
		m_AmazonStore = trySpawnStore(main, _u6e8u6e6u6e4._۟ۦۥ(1303));

		m_Push = null;

		if (m_Push == null)
		{
			m_Push = trySpawnPush(main, state, _u6e8u6e6u6e4._۟ۦۥ(1304));
		}

		// Only modules receive onCreate here; the stores and push listener got the Activity, and
		// push also the Bundle, through their constructors.
		m_EventDispatcher.onCreate(main, state);
	}

	public static SparkPromo getInstance()
	{
		return m_Instance;
	}

	/**
	 * Returns an array of zero or one module, depending on whether trySpawnModule succeeded.
	 */
	private static IModule[] spawnModules(Activity main)
	{
		final ArrayList<IModule> result = new ArrayList<IModule>();

		final IModule module = trySpawnModule(main, _u6e8u6e6u6e4._۟ۦۥ(1305));

		if (module != null)
		{
			result.add(module);
		}

		return result.toArray(new IModule[0]);
	}

	/**
	 * Loads through the Activity's class loader and calls the public no-argument constructor. A
	 * missing class, a missing constructor or an exception from the constructor prints a stack
	 * trace and returns null; an instance of the wrong type returns null without printing
	 * anything.
	 */
	private static IModule trySpawnModule(Activity main, final String className)
	{
		try
		{
			ClassLoader classLoader = main.getClass().getClassLoader();

			Class<?> moduleClass = classLoader.loadClass(className);
			Constructor<?> moduleClassConstructor = moduleClass.getConstructor();

			Object moduleInstance = moduleClassConstructor.newInstance();

			if (moduleInstance instanceof IModule)
			{
				return (IModule)moduleInstance;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Like trySpawnModule, but loads through this class's loader and needs a public (Activity,
	 * Bundle) constructor.
	 */
	private IPushEventListener trySpawnPush(Activity main, Bundle state, final String className)
	{
		try
		{
			ClassLoader classLoader = getClass().getClassLoader();

			Class<?> pushClass = classLoader.loadClass(className);
			Constructor<?> pushClassConstructor = pushClass.getConstructor(Activity.class, Bundle.class);

			Object pushInstance = pushClassConstructor.newInstance(main, state);

			if (pushInstance instanceof IPushEventListener)
			{
				return (IPushEventListener)pushInstance;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Needs a public constructor that takes an Activity; failures yield null, as in the other
	 * spawn methods.
	 */
	private IStoreEventListener trySpawnStore(Activity main, final String className)
	{
		try
		{
			ClassLoader classLoader = getClass().getClassLoader();

			Class<?> storeClass = classLoader.loadClass(className);
			Constructor<?> storeClassConstructor = storeClass.getConstructor(Activity.class);

			Object storeInstance = storeClassConstructor.newInstance(main);

			if (storeInstance instanceof IStoreEventListener)
			{
				return (IStoreEventListener)storeInstance;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Tears down the stores first, then the dispatcher, then clears the singleton, and only then
	 * destroys the push listener.
	 */
	public void destroy()
	{
		// Clean-up the store cores.

		if (m_GooglePlayStore != null)
		{
			m_GooglePlayStore.destroy();
		}

		if (m_AmazonStore != null)
		{
			m_AmazonStore.destroy();
		}

		m_GooglePlayStore = null;
		m_AmazonStore = null;

		// Clean-up the SparkPromo core.

		m_EventDispatcher.onDestroy();
		m_Instance = null;

		// Clean-up the push core.

		if (m_Push != null)
		{
			m_Push.destroy();
		}
	}

	public Activity getActivity()
	{
		return m_Activity;
	}

	public IStoreEventListener getAmazonStore()
	{
		return m_AmazonStore;
	}

	public IStoreEventListener getGooglePlayStore()
	{
		return m_GooglePlayStore;
	}

	public IPushEventListener getPush()
	{
		return m_Push;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		m_EventDispatcher.onActivityResult(requestCode, resultCode, data);

		// Every result is passed unfiltered to both stores, after the modules.
		if (m_GooglePlayStore != null) m_GooglePlayStore.onActivityResult(requestCode, resultCode, data);
		if (m_AmazonStore != null) m_AmazonStore.onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent)
	{
		m_EventDispatcher.onNewIntent(intent);
	}

	public void onSaveInstanceState(Bundle bundle)
	{
		m_EventDispatcher.onSaveInstanceState(bundle);
	}

	public void pause()
	{
		m_EventDispatcher.onPause();

		if (m_Push != null)
		{
			m_Push.pause();
		}

		// Of the two stores, only m_GooglePlayStore is paused and resumed; m_AmazonStore receives
		// no pause or resume call.
		if (m_GooglePlayStore != null)
		{
			m_GooglePlayStore.pause();
		}
	}

	public void restart()
	{
		// Restart, start and stop reach only the modules, not the stores or the push listener.
		m_EventDispatcher.onRestart();
	}

	public void resume()
	{
		m_EventDispatcher.onResume();

		if (m_Push != null)
		{
			m_Push.resume();
		}

		if (m_GooglePlayStore != null)
		{
			m_GooglePlayStore.resume();
		}
	}

	public void start()
	{
		m_EventDispatcher.onStart();
	}

	public void stop()
	{
		m_EventDispatcher.onStop();
	}
}
