/*
 * Holds one permission name constant for a location service, under Manifest.permission.
 */
package com.android.nageban;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
