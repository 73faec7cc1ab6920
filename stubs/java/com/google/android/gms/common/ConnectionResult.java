// Stand-in for Play services' ConnectionResult: the device stand-in always succeeds.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
