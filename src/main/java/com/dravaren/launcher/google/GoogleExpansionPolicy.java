/*
 * Provides expansion-file details through the Play licensing library. An APKExpansionPolicy stores
 * the server's answer, protected by an AES helper built from a salt, the package name and a
 * Settings.Secure value. A LicenseChecker checks the answer against a public key. checkAccess and
 * followLastLicensingUrl go to the checker. The file name, size, URL and URL-count getters read
 * from the policy, so they return whatever the last check stored.
 */
package com.dravaren.launcher.google;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.APKExpansionPolicy;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.dravaren.launcher.IExpansionPolicy;
import com.dravaren.launcher.IExpansionPolicyCredentials;
import com.dravaren.security.Security;

import java.security.PublicKey;

import org.json.JSONObject;

import unnamed._u6e8u6e6u6e4;

public class GoogleExpansionPolicy implements IExpansionPolicy
{
	final APKExpansionPolicy m_AEP;
	final LicenseChecker m_LicenseChecker;
	
	public GoogleExpansionPolicy(Context context, boolean loadFromCache)
	{
		String deviceId = Settings.Secure.getString(context.getContentResolver(), _u6e8u6e6u6e4._۟ۦۥ(1295));
		m_AEP = new APKExpansionPolicy(context, new AESObfuscator (Security.getSalt(), context.getPackageName(), deviceId));
		
		// discard the cached policy data unless caching is allowed
		if (!loadFromCache)
			m_AEP.resetPolicy();
		
		// grab licensing key from our app manifest if possible
		PublicKey KEY = Security.getPublicKey();
		// The key defaults to Security.getPublicKey(). It is replaced only when the manifest
		// metadata entry "<package>.STORE_CONFIG" holds JSON with an RSA_KEY string. Any failure
		// on the way, such as a missing package, bad JSON, a missing field or an unusable key, is
		// swallowed and leaves the default.
		try
		{
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle = ai.metaData;
		    if(aBundle != null)
		    {
				Object oConfig = aBundle.get(context.getPackageName() + ".STORE_CONFIG");
				if (oConfig != null)
				{
					JSONObject json = new JSONObject(oConfig.toString());
					String RSA_KEY = json.getString("RSA_KEY");
					if (RSA_KEY != null)
					{
						KEY = Security.generatePublicKey(RSA_KEY);
					}
				}
		    }
		}
		catch (Throwable ex)
		{
		}
		
		// LicenseChecker takes the key as Base64 text, so the encoded key bytes are turned back
		// into a string here.
		String b64PublicKey = Base64.encodeToString(KEY.getEncoded(), Base64.DEFAULT);
		
		m_LicenseChecker = new LicenseChecker(context, m_AEP, b64PublicKey);
	}
	
	@Override
	public void checkAccess(LicenseCheckerCallback callback)
	{
		m_LicenseChecker.checkAccess(callback);
	} 

	@Override
	public void followLastLicensingUrl(Context context)
	{
		m_LicenseChecker.followLastLicensingUrl(context);
	}

	@Override
	public IExpansionPolicyCredentials getCredentials()
	{
		// This policy supplies no credentials, so callers always get null.
		return null;
	}

	@Override
	public String getExpansionFileName(int fileIndex)
	{
		return m_AEP.getExpansionFileName(fileIndex);
	}

	@Override
	public long getExpansionFileSize(int fileIndex)
	{
		return m_AEP.getExpansionFileSize(fileIndex);
	}

	@Override
	public String getExpansionURL(int fileIndex)
	{
		return m_AEP.getExpansionURL(fileIndex);
	}

	@Override
	public int getExpansionURLCount()
	{
		return m_AEP.getExpansionURLCount();
	}
}
