/*
 * Holds a single custom permission name string.
 */
package com.quavovan.zp;

public final class Manifest {
    public static final class permission {
        public static final String zp = "getui.permission.GetuiService.com.lkqs.zp";
    }
}
