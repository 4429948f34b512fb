/* Stand-in for the licensing library's checker (the library is not served by any registry). Its
   licence server always refuses: every check ends in dontAllow with the not-licensed reason, and
   no expansion file comes with the answer. Nothing goes over the network. */
package com.android.vending.licensing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;

public class LicenseChecker
{
	/** The server's answer for an app that the user has not bought; ExpansionDownloader maps it to its unlicensed state. */
	private static final int NOT_LICENSED = 561;

	private final APKExpansionPolicy m_Policy;

	/**
	 * @param encodedPublicKey Base64 text of the X.509 encoded RSA key that checks the server's answers
	 * @throws IllegalArgumentException when the text is not such a key
	 */
	public LicenseChecker(Context context, APKExpansionPolicy policy, String encodedPublicKey)
	{
		m_Policy = policy;
		try
		{
			KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(encodedPublicKey, Base64.DEFAULT)));
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/** The refusal reaches the callback later, on the main thread, as a server's answer would. */
	public void checkAccess(final LicenseCheckerCallback callback)
	{
		// The library's checker answers allow at once when its policy already allows. This one
		// never reads the kept answer first.
		m_Policy.processServerResponse(NOT_LICENSED, Collections.<String, String>emptyMap());
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.dontAllow(NOT_LICENSED);
			}
		});
	}

	/** The refusing server names no licensing page, so the app's page in the Play Store is opened. */
	public void followLastLicensingUrl(Context context)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
