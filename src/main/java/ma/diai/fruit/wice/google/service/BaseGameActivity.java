/*
 * Ties a GameHelper to the activity's life. The helper is made in onCreate, connects its
 * GoogleApiClient in onStart and disconnects in onStop, so the player counts as signed in only
 * between start and stop. Subclasses read the client and sign-in state through the helper and must
 * implement both sign-in callbacks.
 */
package ma.diai.fruit.wice.google.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * An {@code Activity} signed in to Google Play Games through its {@link GameHelper}: it signs in on
 * start and disconnects on stop, and the subclass is told when a sign-in succeeds or fails.
 */
public abstract class BaseGameActivity extends Activity {

    private GameHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every getter below goes through mHelper, so none may be called before onCreate.
        mHelper = new GameHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHelper.onStop();
    }

    public GameHelper getGameHelper() {
        return mHelper;
    }

    protected GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    protected boolean isSignedIn() {
        return mHelper.isSignedIn();
    }

    /**
     * Shows the message in an alert with an OK button
     */
    protected void showAlert(String message) {
        // The OK button has no listener; clicking it only closes the dialog.
        new AlertDialog.Builder(this).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create().show();
    }

    /**
     * Called when a sign-in succeeded
     */
    public abstract void onSignInSucceeded();

    /**
     * Called when a sign-in failed
     */
    public abstract void onSignInFailed();
}
