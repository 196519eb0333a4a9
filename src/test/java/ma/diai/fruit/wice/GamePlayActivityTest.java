/*
 * Drives GamePlayActivity under Robolectric through its menu, game-over screen, rating prompt,
 * Google Play Games features and exit dialog. The tests check views, SharedPreferences, started
 * intents, dialogs, toasts and the GoogleApiClient the activity talks to. launch() goes through
 * onStart, where the GameHelper connects, while created() stops after onCreate; that is how the
 * signed-in and signed-out cases differ. The client's unlocked, bestScores and steps collections
 * record what the activity sent.
 */
package ma.diai.fruit.wice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {

    /** Launched as a user would: created, started (so signed in) and resumed. */
    private static GamePlayActivity launch() {
        return Robolectric.buildActivity(GamePlayActivity.class).setup().get();
    }

    /** Created but not started, so signed out. */
    private static GamePlayActivity created() {
        return Robolectric.buildActivity(GamePlayActivity.class).create().get();
    }

    /**
     * This is the same preferences file the activity writes its launch count, rating result, best
     * score and pending Bored steps to.
     */
    private static SharedPreferences prefs(GamePlayActivity activity) {
        return activity.getSharedPreferences("FruitArcheryPrefsFile", Context.MODE_PRIVATE);
    }

    private static GoogleApiClient client(GamePlayActivity activity) {
        return activity.getGameHelper().getApiClient();
    }

    private static String text(GamePlayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Uri nextStartedUri(GamePlayActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the latest dialog; its listener runs from the main looper. */
    private static void press(int which) {
        latestDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsIntroWithBannerAndAsksForARatingEveryThirdLaunch() {
        GamePlayActivity activity = launch();
        assertTrue(activity.getApplication() instanceof FruitArchery);
        // Child 0 of the switcher is the intro.
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.profileSwitcher)).getDisplayedChild());
        // The banner is the static adView, attached to mainLayout, visible and given a request.
        assertSame(activity.findViewById(R.id.mainLayout), GamePlayActivity.adView.getParent());
        assertEquals(View.VISIBLE, GamePlayActivity.adView.getVisibility());
        assertNotNull(GamePlayActivity.adView.request);
        // The first launch counts 1 and asks for no rating.
        assertEquals(1, prefs(activity).getInt("numTimesActivityOpened", 0));
        assertNull(latestDialog());

        // Preferences persist across activities within one test, so these launches count 2 and 3.
        // The third shows the rating dialog, and declining it records and starts nothing.
        launch();
        GamePlayActivity third = launch();
        assertEquals(3, third.openCount);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, prefs(third).getInt("ratingSuccess", 0));
        assertNull(shadowOf(third).getNextStartedActivity());

        launch();
        launch();
        // The sixth launch asks again; accepting opens the app's store page and sets ratingSuccess
        // to 1.
        GamePlayActivity sixth = launch();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=ma.diai.fruit.wice"), nextStartedUri(sixth));
        assertEquals(1, prefs(sixth).getInt("ratingSuccess", 0));
    }

    @Test
    public void instructionsSwitchInAndBack() {
        GamePlayActivity activity = launch();
        ViewSwitcher switcher = activity.findViewById(R.id.profileSwitcher);
        activity.findViewById(R.id.btnInstructions).performClick();
        assertEquals(1, switcher.getDisplayedChild());
        activity.findViewById(R.id.btnIntro).performClick();
        assertEquals(0, switcher.getDisplayedChild());
    }

    @Test
    public void gameOverShowsScoreAndKeepsTheBestInPrefs() {
        GamePlayActivity activity = launch();
        // The first score is also the best, and both show with two leading spaces.
        activity.showGameOver(120);
        assertEquals("  120", text(activity, R.id.txtNewScore));
        assertEquals("  120", text(activity, R.id.txtBestScore));

        activity.findViewById(R.id.btnMainMenu).performClick();
        assertNull(activity.findViewById(R.id.gameOverLayout));
        // A lower score shows as new but leaves the best at 120, both in the view and in prefs.
        activity.showGameOver(80);
        assertEquals("  80", text(activity, R.id.txtNewScore));
        assertEquals("  120", text(activity, R.id.txtBestScore));
        assertEquals(120, prefs(activity).getInt("bestScore", 0));
    }

    @Test
    public void newBestSendsAchievementsAndStepsOnceWhenSignedIn() {
        GamePlayActivity activity = launch();
        GoogleApiClient client = client(activity);
        // Signed in, a score of 700 unlocks exactly these two achievements, posts 700 to the board
        // and sends one Bored step, with no toasts.
        activity.showGameOver(700);
        assertEquals(new HashSet<String>(Arrays.asList("Prime", "Reward x300")), client.unlocked);
        assertEquals(Long.valueOf(700), client.bestScores.get("Best Score"));
        assertEquals(Integer.valueOf(1), client.steps.get("Bored"));
        assertNull(ShadowToast.getLatestToast());

        // Submitting adds a step and signs out and in again: only the new step is sent.
        activity.findViewById(R.id.btnSubmitScore).performClick();
        assertTrue(client.isConnected());
        assertEquals(Integer.valueOf(2), client.steps.get("Bored"));
        // The pending Bored count in prefs goes back to 0 once sent; -1 as the default tells a
        // missing key from zero.
        assertEquals(0, prefs(activity).getInt("mBoredSteps", -1));
    }

    @Test
    public void newBestShowsToastsWhenSignedOut() {
        GamePlayActivity activity = created();
        // Signed out, a new best shows three toasts, the last one an achievement, and nothing
        // reaches the client.
        activity.showGameOver(1337);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Achievement: OMG U R TEH UBER LEET", ShadowToast.getTextOfLatestToast());
        assertTrue(client(activity).unlocked.isEmpty());
    }

    @Test
    public void submitScoreSignsInAndSendsWhatIsPending() {
        GamePlayActivity activity = created();
        activity.showGameOver(0);
        // Signed out at score 0, submitting shows the Humble toast, connects, and sends the
        // waiting achievement, step and score of 0.
        activity.findViewById(R.id.btnSubmitScore).performClick();
        assertEquals("Achievement: Humble", ShadowToast.getTextOfLatestToast());
        GoogleApiClient client = client(activity);
        assertTrue(client.isConnected());
        assertEquals(new HashSet<String>(Arrays.asList("Humble")), client.unlocked);
        assertEquals(Integer.valueOf(1), client.steps.get("Bored"));
        assertEquals(Long.valueOf(0), client.bestScores.get("Best Score"));
    }

    @Test
    public void leaderboardsAndAchievementsOpenWhenSignedIn() {
        GamePlayActivity activity = launch();
        // The leaderboard screen is started for a result with request code 0 and the Best Score
        // board in its extra; the achievements screen is started with its action and code 5001.
        activity.findViewById(R.id.btnLeaderboards).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("Best Score", started.intent.getStringExtra("leaderboard"));
        assertEquals(0, started.requestCode);
        activity.findViewById(R.id.btnAchievements).performClick();
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("games.ACHIEVEMENTS", started.intent.getAction());
        assertEquals(5001, started.requestCode);
    }

    @Test
    public void leaderboardsAndAchievementsAlertWhenSignedOut() {
        GamePlayActivity activity = created();
        // Signed out, each button shows an alert asking the player to sign in and starts nothing.
        activity.findViewById(R.id.btnLeaderboards).performClick();
        assertEquals("Sign in to see the leaderboards.", shadowOf(latestDialog()).getMessage());
        activity.findViewById(R.id.btnAchievements).performClick();
        assertEquals("Sign in to see your achievements.", shadowOf(latestDialog()).getMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void facebookAndMoreGamesOpenTheirPages() {
        GamePlayActivity activity = launch();
        // Each button opens a page through ACTION_VIEW: first the Facebook page, then a store
        // search for the publisher.
        activity.findViewById(R.id.btnFacebook).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://www.facebook.com/examplepage"), started.getData());
        activity.findViewById(R.id.btnMoreGames).performClick();
        assertEquals(Uri.parse("market://search?q=pub:\"Example Studio\""), nextStartedUri(activity));
    }

    @Test
    public void exitDialogRatesOrStays() {
        GamePlayActivity activity = launch();
        // Back shows the exit dialog, whose neutral button opens the store page for rating.
        activity.onBackPressed();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Uri.parse("market://details?id=ma.diai.fruit.wice"), nextStartedUri(activity));

        activity.onBackPressed();
        // The dialog is held before the press so the assert checks this one; the negative button
        // closes it and the activity does not finish.
        AlertDialog dialog = latestDialog();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
