package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (not available here): the token of an API added to a
 * GoogleApiClient.Builder (e.g. LocationServices.API). It only carries a name.
 */
public final class Api<O extends Api.ApiOptions> {

    private final String name;

    /** Made by the stand-ins that publish an API (the real constructor takes client builders). */
    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Options an API takes when it is added. */
    public interface ApiOptions {

        /** Options that may be left out. */
        interface NotRequiredOptions extends ApiOptions {
        }

        /** The API takes no options. */
        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }
}
