/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.selridor.restart916.houhou;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.selridor.restart916.houhou.permission.C2D_MESSAGE";
    }
}
