package unnamed;

/**
 * Stand-in for the app's hidden string table, which is not in this repository. It decodes
 * nothing: each string is the number's decimal digits as a placeholder.
 */
public class _u6e8u6e6u6e4
{
	public static String _۟ۦۥ(int index)
	{
		return Integer.toString(index);
	}
}
