/* Stand-in for Google's licensing library (not served by any registry): the policy that keeps the server's responses. */
package com.android.vending.licensing;

public interface Policy
{
	/** The answer of a server that refuses the licence; ExpansionDownloader maps it to its unlicensed state. */
	public static final int NOT_LICENSED = 0x231;

	void processServerResponse(int response);
}
