package com.dravaren.launcher;

import android.content.Context;

import com.android.vending.licensing.LicenseCheckerCallback;

/**
 * Licence check and the expansion file data that the store hands out with it.
 */
public interface IExpansionPolicy
{
	void checkAccess(LicenseCheckerCallback callback);

	void followLastLicensingUrl(Context context);

	IExpansionPolicyCredentials getCredentials();

	/**
	 * fileIndex runs from 0 to getExpansionURLCount() - 1. With no data, names and URLs are null
	 * and the size is -1.
	 */
	String getExpansionFileName(int fileIndex);

	long getExpansionFileSize(int fileIndex);

	String getExpansionURL(int fileIndex);

	int getExpansionURLCount();
}
