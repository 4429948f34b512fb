/*
 * Hosts the game: onCreate builds the Kernel and then the FeaturePack, and each later callback is
 * handed on to them. On the way up (start, resume) super runs first, then Kernel before
 * FeaturePack; on the way down (pause, stop) both are told before super. Destroy reverses
 * creation, FeaturePack first. Restart goes only to the feature pack's SparkPromo, permission
 * results only to Kernel, and intents, activity results and saved state only to FeaturePack.
 */
package com.dravaren.timemysteries3.gp.full;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravaren.featurepack.FeaturePack;
import com.dravaren.spark.kernel.Kernel;

/**
 * The game's activity: builds the engine's Java side and hands it every activity callback.
 */
public class GameActivity extends Activity
{
	private Kernel m_Kernel;
	private FeaturePack m_FeaturePack;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_Kernel = new Kernel(this);
		// The saved state is handed on so features can restore from it.
		m_FeaturePack = new FeaturePack(this, savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		m_Kernel.start();
		m_FeaturePack.start();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		m_FeaturePack.getSparkPromo().restart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		m_Kernel.resume();
		m_FeaturePack.resume();
	}

	@Override
	protected void onPause()
	{
		m_Kernel.pause();
		m_FeaturePack.pause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		m_Kernel.stop();
		m_FeaturePack.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Reverse of creation order, so features are torn down while Kernel still exists.
		m_FeaturePack.destroy();
		m_Kernel.destroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		m_FeaturePack.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		m_FeaturePack.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		m_FeaturePack.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		m_Kernel.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
