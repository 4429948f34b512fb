/* Stand-in for Google's licensing library (not served by any registry): the licence checker. The licence server
   stand-in always refuses (NOT_LICENSED); there is no network access. */
package com.android.vending.licensing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class LicenseChecker
{
	private final APKExpansionPolicy mPolicy;

	public LicenseChecker(Context context, APKExpansionPolicy policy, String encodedPublicKey)
	{
		mPolicy = policy;
		try
		{
			// MIME decoder: the key text may contain line breaks
			byte[] decoded = Base64.getMimeDecoder().decode(encodedPublicKey);
			// the stand-in server signs nothing, so the key is only checked for validity
			KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
		}
		catch (GeneralSecurityException | RuntimeException e)
		{
			throw new IllegalArgumentException("Invalid public key", e);
		}
	}

	/** Delivers the (always refusing) answer later on the main looper, never on the calling thread. */
	public synchronized void checkAccess(final LicenseCheckerCallback callback)
	{
		mPolicy.processServerResponse(Policy.NOT_LICENSED);
		new Handler(Looper.getMainLooper()).post(() -> callback.dontAllow(Policy.NOT_LICENSED));
	}

	/** Opens the app's Play Store page, where the user could buy a licence. */
	public void followLastLicensingUrl(Context context)
	{
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
