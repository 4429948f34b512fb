package com.dravaren.featurepack.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Google Play feature: holds the in-app purchase store and hands it the activity's events.
 */
public class GooglePlay {

	/** in-app purchase store */
	private final GooglePlayStore m_GooglePlayStore;

	/**
	 * Default constructor.
	 * @param activity main activity
	 * @param savedInstanceState a mapping from String keys to various Parcelable values
	 */
	public GooglePlay(Activity activity, Bundle savedInstanceState) {
		// The store is made here, once, so getGooglePlayStore never returns null.
		m_GooglePlayStore = new GooglePlayStore(activity);
	}

	/**
	 * Gets the in-app purchase store, which the engine calls.
	 * @return the store
	 */
	public GooglePlayStore getGooglePlayStore() {
		return m_GooglePlayStore;
	}

	/** unbinds the store from the billing service */
	public void destroy() {
		m_GooglePlayStore.destroy();
	}

	/** hands a purchase result to the store */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		m_GooglePlayStore.onActivityResult(requestCode, resultCode, data);
	}

	/** the store keeps its state in preferences, so nothing is saved here */
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Only destroy and onActivityResult reach the store, so these lifecycle calls do nothing.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void start() {
	}

	public void stop() {
	}
}
