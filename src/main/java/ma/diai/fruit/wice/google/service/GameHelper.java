/*
 * Wraps one GoogleApiClient that reports its connection back to this helper. Being connected is
 * being signed in, and onConnected reports success to the activity. The activity's onStart and
 * onStop connect and disconnect it.
 */
package ma.diai.fruit.wice.google.service;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the player in to Google Play Games with a {@link GoogleApiClient} and tells the activity
 * when a sign-in succeeded.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {

    private final BaseGameActivity mActivity;
    private final GoogleApiClient mClient;

    /**
     * This constructor is package-private, so the helper is built from this package, as
     * BaseGameActivity does.
     */
    GameHelper(BaseGameActivity activity) {
        mActivity = activity;
        mClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks(this).build();
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    public boolean isSignedIn() {
        return mClient.isConnected();
    }

    /**
     * Signs in, or reports the success at once when already signed in
     */
    public void beginUserInitiatedSignIn() {
        if (isSignedIn()) {
            mActivity.onSignInSucceeded();
        } else {
            mClient.connect();
        }
    }

    /**
     * Signs out of Games: the session ends with the connection
     */
    public void signOut() {
        // The next onStart connects again.
        mClient.disconnect();
    }

    void onStart() {
        mClient.connect();
    }

    void onStop() {
        mClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Every connection counts as a successful sign-in, including the automatic one from
        // onStart.
        mActivity.onSignInSucceeded();
    }
}
