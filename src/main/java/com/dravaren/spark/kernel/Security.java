/*
 * Joins a secure-settings value, the build serial when readable and a caller salt, then returns
 * that text hashed to hex by MessageDigest, or the plain text if hashing throws.
 */
package com.dravaren.spark.kernel;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;

import unnamed._u6e8u6e6u6e4;

public class Security
{
	private static String getSerialNumber()
	{
		String result = null;

		try {
			// Read by reflection; any failure returns null, and the serial is then left out.
			result = (String)Build.class.getField("SERIAL").get(null);
		}
		catch (Exception ignore) {
			// Nothing to do here
		}
		return result;
	}

	public static String getUniqueDeviceId(Context context)
	{
		return getUniqueDeviceId(context, "");
	}

	public static String getUniqueDeviceId(Context context, String salt)
	{
		String androidId = Settings.Secure.getString(context.getContentResolver(), _u6e8u6e6u6e4._۟ۦۥ(1295));
		String result = androidId;
		String serial = getSerialNumber();

		if (serial != null)
			result += _u6e8u6e6u6e4._۟ۦۥ(16) + serial;
		result += salt;

		try {
			return md5(result);
		}
		catch (Exception ignore) {
			return result;
		}
	}

	private static String md5(String s) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance(_u6e8u6e6u6e4._۟ۦۥ(1300));

		md.update(s.getBytes());
		byte[] digest = md.digest();
		StringBuffer result = new StringBuffer();

		for (int i = 0; i < digest.length; ++i) {
			// Bytes aren't zero-padded: 0x0A adds just "a", so the hex string can be shorter than
			// two characters per byte.
			result.append(Integer.toHexString(digest[i] & 0xFF));
		}
		return result.toString();
	}
}
