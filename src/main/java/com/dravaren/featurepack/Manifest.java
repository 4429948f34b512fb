package com.dravaren.featurepack;

/** Helper class that contains manifest values. */

@SuppressWarnings("unused")
public final class Manifest {

	/**
	 * Manifest permission values.
	 */
	public static final class permission {
	    /**
	     * Fixed full permission name for the C2D_MESSAGE permission, kept in code as a constant.
	     */
	    public static final String C2D_MESSAGE           = "com.dravaren.timemysteries3.gp.full.permission.C2D_MESSAGE";
	}
}
