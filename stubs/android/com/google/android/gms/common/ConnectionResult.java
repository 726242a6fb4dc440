// Stand-in for Play Services' ConnectionResult (not served on Maven Central): the two codes used.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
