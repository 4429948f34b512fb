/* Stand-in for the licensing library's obfuscator (the library is not served by any registry):
   protects the values that the policy keeps, with AES-GCM under a key bound to the salt, the
   package and the device. */
package com.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESObfuscator
{
	private static final int NONCE_LENGTH = 12;

	private final SecretKeySpec m_Key;

	public AESObfuscator(byte[] salt, String packageName, String deviceId)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(salt);
			digest.update((packageName + "/" + deviceId).getBytes(StandardCharsets.UTF_8));
			m_Key = new SecretKeySpec(Arrays.copyOf(digest.digest(), 16), "AES");
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Encrypts the value under a fresh nonce, which leads the Base64 text. */
	public String obfuscate(String value)
	{
		try
		{
			byte[] nonce = new byte[NONCE_LENGTH];
			new SecureRandom().nextBytes(nonce);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, m_Key, new GCMParameterSpec(128, nonce));
			byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			byte[] text = Arrays.copyOf(nonce, NONCE_LENGTH + sealed.length);
			System.arraycopy(sealed, 0, text, NONCE_LENGTH, sealed.length);
			return Base64.encodeToString(text, Base64.NO_WRAP);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** @return the value, or null when the text is absent or was not written with this key */
	public String unobfuscate(String text)
	{
		if (text == null)
			return null;
		try
		{
			byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, m_Key, new GCMParameterSpec(128, bytes, 0, NONCE_LENGTH));
			return new String(cipher.doFinal(bytes, NONCE_LENGTH, bytes.length - NONCE_LENGTH), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			return null;
		}
	}
}
