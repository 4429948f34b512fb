/* Stand-in for Google's licensing library (not served by any registry): the callback that receives the licence check result. */
package com.android.vending.licensing;

public interface LicenseCheckerCallback
{
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
