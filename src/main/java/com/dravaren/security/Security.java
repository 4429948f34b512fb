package com.dravaren.security;

import android.util.Base64;

import com.dravaren.security.am.Identity;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Salt and public key for the licence and purchase checks.
 */
public class Security
{
	public static byte[] getSalt()
	{
		return Identity.getSalt();
	}

	/**
	 * The key is parsed anew on each call and is not cached.
	 */
	public static PublicKey getPublicKey()
	{
		return generatePublicKey(Identity.getEncodedPublicKey());
	}

	/**
	 * @param encodedPublicKey Base64 text of an X.509 encoded RSA key
	 * @throws IllegalArgumentException when the text is not such a key
	 */
	public static PublicKey generatePublicKey(String encodedPublicKey)
	{
		try
		{
			byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
		}
		catch (Exception e)
		{
			// Any failure, from bad Base64 to a key that is not RSA, becomes this one unchecked
			// exception.
			throw new IllegalArgumentException(e);
		}
	}
}
