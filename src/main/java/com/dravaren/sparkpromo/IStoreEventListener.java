package com.dravaren.sparkpromo;

import android.content.Intent;

/**
 * A store that SparkPromo spawns by class name and keeps informed of the activity's events.
 */
public interface IStoreEventListener
{
	void destroy();

	/**
	 * Every activity result comes here, so a store must ignore request codes that are not its own.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void pause();

	void resume();
}
