package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (not available here): what
 * GoogleApiClient.OnConnectionFailedListener is told. The stand-in client always connects, so
 * none is ever made; the class is here for the listener's signature.
 */
public final class ConnectionResult {

    private ConnectionResult() {
    }
}
