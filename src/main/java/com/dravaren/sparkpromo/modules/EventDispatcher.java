/*
 * Fans each activity callback out to a fixed array of modules, so the activity calls only one
 * object. Every callback, onStop and onDestroy included, walks the array from first to last rather
 * than in reverse.
 */
package com.dravaren.sparkpromo.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands each activity callback to every module, in the order of the array.
 */
public class EventDispatcher implements IModule
{
	/**
	 * Kept as given, not copied; an empty array makes every callback do nothing. If a module
	 * throws, the modules after it miss that callback.
	 */
	private final IModule[] m_Modules;

	public EventDispatcher(IModule[] modules)
	{
		m_Modules = modules;
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		for (IModule module : m_Modules)
			module.onCreate(activity, savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		// Same order as onCreate, so the first module created is also the first torn down.
		for (IModule module : m_Modules)
			module.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (IModule module : m_Modules)
			module.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		for (IModule module : m_Modules)
			module.onNewIntent(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		for (IModule module : m_Modules)
			module.onSaveInstanceState(outState);
	}

	@Override
	public void onPause()
	{
		for (IModule module : m_Modules)
			module.onPause();
	}

	@Override
	public void onResume()
	{
		for (IModule module : m_Modules)
			module.onResume();
	}

	@Override
	public void onRestart()
	{
		for (IModule module : m_Modules)
			module.onRestart();
	}

	@Override
	public void onStart()
	{
		for (IModule module : m_Modules)
			module.onStart();
	}

	@Override
	public void onStop()
	{
		for (IModule module : m_Modules)
			module.onStop();
	}
}
