/*
 * Holds the fully qualified name of this package's C2D_MESSAGE permission as a constant.
 */
package com.dravaren.timemysteries3.gp.full;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dravaren.timemysteries3.gp.full.permission.C2D_MESSAGE";
    }
}
