package com.dravaren.spark.kernel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the splash layout over the activity's content while the game starts.
 */
public class SplashScreen
{
	private final View m_View;

	public SplashScreen(Activity activity)
	{
		// It is inflated with no parent, so the full-screen params below replace the layout's root
		// params.
		m_View = activity.getLayoutInflater().inflate(R.layout.splashscreen, null);
		// addContentView layers the splash over the content already set instead of replacing it.
		activity.addContentView(m_View, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
