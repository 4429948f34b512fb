/*
 * Lists the activity callbacks that a promo module receives, matching the Android Activity
 * lifecycle and result methods.
 */
package com.dravaren.sparkpromo.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A promo module: it receives the activity's callbacks through EventDispatcher.
 */
public interface IModule
{
	/**
	 * savedInstanceState is null when the activity starts fresh rather than being recreated.
	 */
	void onCreate(Activity activity, Bundle savedInstanceState);

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	void onSaveInstanceState(Bundle outState);

	void onPause();

	void onResume();

	void onRestart();

	void onStart();

	void onStop();
}
