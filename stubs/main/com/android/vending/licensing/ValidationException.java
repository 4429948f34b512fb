/* Stand-in for Google's licensing library (not served by any registry): thrown when obfuscated text cannot be read back. */
package com.android.vending.licensing;

public class ValidationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ValidationException(String message)
	{
		super(message);
	}
}
