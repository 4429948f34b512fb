/*
 * Hands out two fixed values through static methods that share no state: a 20-byte array and a
 * string assembled from one long literal.
 */
package com.dravaren.security.am;

public class Identity
{
	public static byte[] getSalt()
	{
		// A new array is built on each call, so a caller that changes it doesn't alter later
		// results.
		byte[] result = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		return result;
	}

	public static String getEncodedPublicKey()
	{
		String decoded = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4fZUL5AVLGfY7VLn3J3LeRuUlREihM3lV6cWdg+uxrWziHmyb0kR68N9gvetuLKrxjX0kccs6RX7SVLwlOoJS5jBkB99uu3rVbkzap2VFefbncQx7KR5rUsSFK6wH151r0oizS+xzBHM2PupOzJbvxEzKYuidwLEnfNyQfW13UuI9dRiJxaqC63e9phf+AYGCY44ZNbZjDNKEmH4VUxulQ13HKujWCzpqnBm9qCuTqvVEirSWTOGUPwPAiU6mj4njjt8taoh9UKujzsjpZ9igS299ol8IFdWalY4ToKdhbOjhUX3CBfFWPbVCJduEf1EGGJ8a17cn7SV3oVSskZl";

		// Eight characters taken from the literal's own positions are appended to its end; index
		// 245 requires the literal to keep at least 246 characters.
		StringBuilder result = new StringBuilder(decoded);
		result.append(decoded.charAt(66));
		result.append(decoded.charAt(21));
		result.append(decoded.charAt(1));
		result.append(decoded.charAt(245));
		result.append(decoded.charAt(6));
		result.append(decoded.charAt(21));
		result.append(decoded.charAt(20));
		result.append(decoded.charAt(3));

		return result.toString();
	}
}
