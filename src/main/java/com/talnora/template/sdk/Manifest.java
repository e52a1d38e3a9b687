/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.talnora.template.sdk;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.tortatix.mini.condor.efun.permission.C2D_MESSAGE";
    }
}
