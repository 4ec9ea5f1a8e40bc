/*
 * Holds the C2D_MESSAGE permission name, prefixed with this package's name.
 */
package com.norleto.connect;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.norleto.connect.permission.C2D_MESSAGE";
    }
}
