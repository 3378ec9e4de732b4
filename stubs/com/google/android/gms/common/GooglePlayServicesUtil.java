package com.google.android.gms.common;

import android.content.Context;

/** Stand-in for Google Play services' availability check; tests can switch it off. */
public class GooglePlayServicesUtil {
    private static boolean available = true;

    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return available ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
