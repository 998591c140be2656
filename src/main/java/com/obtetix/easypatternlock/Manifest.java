/*
 * Exposes the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.obtetix.easypatternlock;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.obtetix.easypatternlock.permission.C2D_MESSAGE";
    }
}
