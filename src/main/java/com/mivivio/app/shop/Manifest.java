/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.mivivio.app.shop;

public final class Manifest {

    public static final class permission {
        public static final String shop = "getui.permission.GetuiService.com.mivivio.app.shop";
    }
}
