/*
 * Stand-in for Google Play services' GoogleApiClient, which no registry here serves. It is a plain
 * Games session: connect() signs in at once, with no account, and tells its callbacks. It keeps
 * what Games was sent, so that a run shows it.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public static class Builder {
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public GoogleApiClient build() {
            // This builds with no API added, which the real builder rejects.
            return new GoogleApiClient(callbacks);
        }
    }

    /** The best score submitted per leaderboard. */
    public final Map<String, Long> bestScores = new HashMap<String, Long>();
    /** The achievements unlocked. */
    public final Set<String> unlocked = new HashSet<String>();
    /** The steps sent per achievement, summed. */
    public final Map<String, Integer> steps = new HashMap<String, Integer>();

    private final ConnectionCallbacks callbacks;
    private boolean connected;

    GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void connect() {
        if (!connected) {
            connected = true;
            // The callback runs synchronously inside connect() with a null hint, while the real
            // client connects asynchronously.
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
