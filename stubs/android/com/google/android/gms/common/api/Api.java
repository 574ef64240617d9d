package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (not available here): the token of an API added to a
 * GoogleApiClient.Builder (LocationServices.API). It only carries a name.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
