package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient (not available here). There is no Google Play
 * services app to bind to, so connecting always succeeds: connect() reports onConnected(null) to
 * the connection callbacks later on the main looper (posted), never inside the call, like the real
 * client. OnConnectionFailedListener is accepted and never called.
 */
public class GoogleApiClient {

    private final List<ConnectionCallbacks> connectionCallbacks;
    private boolean connected;
    // Bumped by every connect() and disconnect(), so a posted connection that is no longer wanted does nothing.
    private int connectAttempt;

    private GoogleApiClient(List<ConnectionCallbacks> connectionCallbacks) {
        this.connectionCallbacks = connectionCallbacks;
    }

    /**
     * Connects on the next turn of the main looper, then calls onConnected(null) on each
     * registered callback. Does nothing when already connected.
     */
    public void connect() {
        if (connected) {
            return;
        }
        final int attempt = ++connectAttempt;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (attempt != connectAttempt || connected) {
                    return;
                }
                connected = true;
                for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    /** Disconnects, and cancels a connection still waiting to be reported. */
    public void disconnect() {
        connected = false;
        connectAttempt++;
    }

    /** Told when the client connects (and, with the real client, when the connection is suspended). */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when a connection fails; the stand-in never fails. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Builds a GoogleApiClient with its APIs and listeners. */
    public static final class Builder {

        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

        public Builder(Context context) {
        }

        /** Every API is available here, so the API is accepted and nothing more is needed. */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            connectionCallbacks.add(listener);
            return this;
        }

        /** Accepted and never called: the stand-in client always connects. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<>(connectionCallbacks));
        }
    }
}
