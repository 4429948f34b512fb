/* Stand-in for Google's licensing library (not served by any registry): obfuscates stored policy values with AES,
   using a key derived (PBKDF2) from the salt, package name and device id. */
package com.android.vending.licensing;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESObfuscator
{
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final String HEADER = "com.android.vending.licensing.AESObfuscator-1|";

	private final SecretKey mKey;
	private final IvParameterSpec mIv;

	public AESObfuscator(byte[] salt, String packageName, String deviceId)
	{
		try
		{
			String password = packageName + (deviceId == null ? "" : deviceId);
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 1024, 256)).getEncoded();
			mKey = new SecretKeySpec(key, "AES");
			mIv = new IvParameterSpec(Arrays.copyOf(salt, 16)); // fixed IV from the salt, zero padded
		}
		catch (GeneralSecurityException e)
		{
			throw new RuntimeException("Invalid environment", e);
		}
	}

	public String obfuscate(String original, String key)
	{
		if (original == null)
			return null;
		try
		{
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
			byte[] plain = (HEADER + key + original).getBytes(StandardCharsets.UTF_8);
			return Base64.getEncoder().encodeToString(cipher.doFinal(plain));
		}
		catch (GeneralSecurityException e)
		{
			throw new RuntimeException("Invalid environment", e);
		}
	}

	public String unobfuscate(String obfuscated, String key) throws ValidationException
	{
		if (obfuscated == null)
			return null;
		String text;
		try
		{
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, mKey, mIv);
			text = new String(cipher.doFinal(Base64.getDecoder().decode(obfuscated)), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			throw new ValidationException(e.getMessage() + ": " + obfuscated);
		}
		String prefix = HEADER + key;
		if (!text.startsWith(prefix))
			throw new ValidationException("Header not found (invalid data or key): " + obfuscated);
		return text.substring(prefix.length());
	}
}
