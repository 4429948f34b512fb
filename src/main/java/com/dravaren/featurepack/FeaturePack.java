package com.dravaren.featurepack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravaren.featurepack.google.GooglePlay;
import com.dravaren.sparkpromo.SparkPromo;

/**
 * Class that contains all available features.
 */
public class FeaturePack {

	/** self instance */
	private static FeaturePack m_Instance = null;
	
	/** main activity instance */
	private final Activity m_Activity;
	
	/** utilities instance */
	private final Utilities m_Utilities;

	/** google play instance */
	private final GooglePlay m_GooglePlay;

	/** internal browser instance */
	private final InternalBrowser m_InternalBrowser;

	/** Spark Promo instance */
	private final SparkPromo m_SparkPromo;
	
	/**
	 * Default constructor.
	 * @param activity main activity
	 * @param savedInstanceState a mapping from String keys to various Parcelable values
	 */
	public FeaturePack(Activity activity, Bundle savedInstanceState) {
		// The static instance is published before any feature is built, so getInstance already
		// returns this object while the features below are constructed.
		m_Instance = this;
		
		m_Activity			= activity;
		m_Utilities			= new Utilities(m_Activity);
		// Both GooglePlay and SparkPromo get the saved state, so they can restore what they wrote
		// in onSaveInstanceState.
		m_GooglePlay		= new GooglePlay(m_Activity, savedInstanceState);
		m_InternalBrowser	= new InternalBrowser(m_Activity);
		m_SparkPromo		= new SparkPromo(m_Activity, savedInstanceState);
	}

	/**
	 * Gets the static instance of this class.
	 * @return gets the static instance of this class
	 */
	public static FeaturePack getInstance() {
		// Returns null before the first construction and after destroy. A later construction
		// replaces the earlier instance.
		return m_Instance;
	}

	/**
	 * Destroys the features and clears the static instance.
	 */
	public void destroy() {
		// Only GooglePlay and SparkPromo hold state that needs tearing down. Utilities and
		// InternalBrowser have no destroy step.
		m_GooglePlay.destroy();
		m_SparkPromo.destroy();
		
		// Cleared last, so getInstance still returns this object while the features shut down.
		m_Instance = null;
	}

	/**
	 * Gets the activity reference.
	 * @return the activity
	 */
	public Activity getActivity() {
		return m_Activity;
	}

	/**
	 * Gets the google play reference
	 * @return the google play 
	 */
	public GooglePlay getGooglePlay() {
		return m_GooglePlay;
	}

	/**
	 * Gets the internal browser reference.
	 * @return the internal browser
	 */
	public InternalBrowser getInternalBrowser() {
		return m_InternalBrowser;
	}

	/**
	 * Gets the Spark Promo reference
	 * @return the Spark Promo 
	 */
	public SparkPromo getSparkPromo() {
		return m_SparkPromo;
	}

	/**
	 * Gets the utilities reference
	 * @return the utilities
	 */
	public Utilities getUtilities() {
		return m_Utilities;
	}

	/** called when an activity you launched exits, giving you the requestCode you started it with, the resultCode it returned, and any additional data from it */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to both features in turn. Each one has to ignore request codes it did
		// not start.
		m_GooglePlay.onActivityResult(requestCode, resultCode, data);
		m_SparkPromo.onActivityResult(requestCode, resultCode, data);
	}

	/** called when a new intent is delivered to the activity */
	public void onNewIntent(Intent intent) {
		m_SparkPromo.onNewIntent(intent);
	}
	
	/** called when the Activity saves its instance state */
	public void onSaveInstanceState(Bundle outState) {
		// Both features write into the same bundle, so their keys must not collide.
		m_GooglePlay.onSaveInstanceState(outState);
		m_SparkPromo.onSaveInstanceState(outState);
	}
	
	/**
	 * onPause() callback in Activity.
	 */
	public void pause() {
		// Every lifecycle call goes to GooglePlay first and then to SparkPromo.
		m_GooglePlay.pause();
		m_SparkPromo.pause();
	}
	
	/**
	 * onResume() callback in Activity.
	 */
	public void resume() {
		m_GooglePlay.resume();
		m_SparkPromo.resume();
	}
	
	/**
	 * onStart() callback in the Activity.
	 */
	public void start() {
		m_GooglePlay.start();
		m_SparkPromo.start();
	}

	/**
	 * onStop() callback in the Activity.
	 */
	public void stop() {
		m_GooglePlay.stop();
		m_SparkPromo.stop();
	}
}
