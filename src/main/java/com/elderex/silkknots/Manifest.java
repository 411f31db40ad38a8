/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.elderex.silkknots;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.elderex.silkknots.permission.C2D_MESSAGE";
    }
}
