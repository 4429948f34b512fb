package unnamed;

/**
 * Stand-in for the app's hidden string table, which is not in this repository. It decodes
 * nothing: each string is the number's decimal digits as a placeholder.
 */
public class StringCrypt
{
	public static String decode(int index)
	{
		return Integer.toString(index);
	}
}
