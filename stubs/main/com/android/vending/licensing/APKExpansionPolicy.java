/* Stand-in for Google's licensing library (not served by any registry): keeps the last licensing response and its
   expansion file data (URLs, names, sizes) in obfuscated SharedPreferences. */
package com.android.vending.licensing;

import android.content.Context;
import android.content.SharedPreferences;

public class APKExpansionPolicy implements Policy
{
	private static final String PREFS_FILE = "com.android.vending.licensing.APKExpansionPolicy";
	private static final String PREF_LAST_RESPONSE = "lastResponse";
	private static final String PREF_URL_COUNT = "urlCount";
	private static final String PREF_URL = "url";
	private static final String PREF_NAME = "name";
	private static final String PREF_SIZE = "size";

	private final SharedPreferences mPrefs;
	private final AESObfuscator mObfuscator;

	public APKExpansionPolicy(Context context, AESObfuscator obfuscator)
	{
		mPrefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		mObfuscator = obfuscator;
	}

	/** Clears all stored licensing data. */
	public void resetPolicy()
	{
		mPrefs.edit().clear().commit();
	}

	@Override
	public void processServerResponse(int response)
	{
		// a refusing server sends no expansion data, so earlier URLs, names and sizes are dropped
		SharedPreferences.Editor editor = mPrefs.edit().clear();
		editor.putString(PREF_LAST_RESPONSE, mObfuscator.obfuscate(Integer.toString(response), PREF_LAST_RESPONSE));
		editor.commit();
	}

	public int getExpansionURLCount()
	{
		return parseInt(get(PREF_URL_COUNT), 0);
	}

	public String getExpansionURL(int index)
	{
		return get(PREF_URL + index);
	}

	public String getExpansionFileName(int index)
	{
		return get(PREF_NAME + index);
	}

	public long getExpansionFileSize(int index)
	{
		String size = get(PREF_SIZE + index);
		try
		{
			return size == null ? -1 : Long.parseLong(size);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	private String get(String key)
	{
		try
		{
			return mObfuscator.unobfuscate(mPrefs.getString(key, null), key);
		}
		catch (ValidationException e)
		{
			return null; // tampered or written with another key: treat as absent
		}
	}

	private static int parseInt(String value, int fallback)
	{
		try
		{
			return value == null ? fallback : Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			return fallback;
		}
	}
}
