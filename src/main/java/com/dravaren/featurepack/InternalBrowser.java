package com.dravaren.featurepack;

import android.app.Activity;

/**
 * Internal browser feature. The pages themselves are shown by the kernel's WebHost.
 */
public class InternalBrowser {

	/** main activity instance */
	private final Activity m_Activity;

	/**
	 * Default constructor.
	 * @param activity main activity
	 */
	public InternalBrowser(Activity activity) {
		// The activity is kept for as long as this feature lives.
		m_Activity = activity;
	}
}
