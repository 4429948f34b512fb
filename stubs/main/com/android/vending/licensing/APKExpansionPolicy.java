/* Stand-in for the licensing library's expansion policy (the library is not served by any
   registry): keeps the last licensing answer and the expansion files that came with it (URL, name
   and size by file index), obfuscated in the app's preferences so that they outlive the run. */
package com.android.vending.licensing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Unlike the library's policy, this implements no Policy interface and has no allowAccess; it only
 * keeps the answer.
 */
public class APKExpansionPolicy
{
	private final SharedPreferences m_Preferences;
	private final AESObfuscator m_Obfuscator;

	public APKExpansionPolicy(Context context, AESObfuscator obfuscator)
	{
		m_Preferences = context.getSharedPreferences("licensing_expansion_policy", Context.MODE_PRIVATE);
		m_Obfuscator = obfuscator;
	}

	/** Forgets the kept answer and its files. */
	public void resetPolicy()
	{
		m_Preferences.edit().clear().commit();
	}

	/**
	 * Keeps a server answer in place of the last one.
	 * @param files the answer's expansion file data under "url<i>", "name<i>" and "size<i>"
	 */
	void processServerResponse(int response, Map<String, String> files)
	{
		SharedPreferences.Editor editor = m_Preferences.edit().clear();
		editor.putString("response", m_Obfuscator.obfuscate(Integer.toString(response)));
		for (Map.Entry<String, String> file : files.entrySet())
			editor.putString(file.getKey(), m_Obfuscator.obfuscate(file.getValue()));
		editor.commit();
	}

	private String get(String key)
	{
		return m_Obfuscator.unobfuscate(m_Preferences.getString(key, null));
	}

	public int getExpansionURLCount()
	{
		int count = 0;
		while (get("url" + count) != null)
			count++;
		return count;
	}

	public String getExpansionURL(int index)
	{
		return get("url" + index);
	}

	public String getExpansionFileName(int index)
	{
		return get("name" + index);
	}

	/** @return the size in bytes, or -1 when the answer gave none */
	public long getExpansionFileSize(int index)
	{
		String size = get("size" + index);
		return size == null ? -1 : Long.parseLong(size);
	}
}
