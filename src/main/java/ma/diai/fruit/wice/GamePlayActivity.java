package ma.diai.fruit.wice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;

import ma.diai.fruit.wice.google.service.BaseGameActivity;

/**
 * The {@code Activity} for this game
 */
public class GamePlayActivity extends BaseGameActivity {

    /**
     * Banner Ad
     */
    public static AdView adView;
    /**
     * Request codes
     */
    final int firstRequestCode = 5000, achievementsRequestCode = 5001;
    /**
     * Sign in on start flag
     */
    final boolean signInOnStart = true;
    /**
     * Created in the constructor, so it is non-null before onCreate calls loadState and before any
     * sign-in callback.
     */
    AchievementState achievements;
    /**
     * For accessing Interstitial Ads
     */
    InterstitialAd interstitialAd;

    private ViewSwitcher introSwitcher;
    public int openCount;
    private int currentScore;
    private int bestScore;
    private int lastRewardedScore;

    public GamePlayActivity() {
        super();
        achievements = new AchievementState(this);
    }

    /**
     * Method which gets called when save score is hit.
     */
    private void saveScoreAsync() {
        try {
            // The sign-in calls are posted to the UI thread, so this can be called from any
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Called asynchronously
                    if (!getGameHelper().isSignedIn()) {
                        // Device is not signed in. Sign in the user.
                        getGameHelper().beginUserInitiatedSignIn();
                    } else {
                        // Device is already signed in.
                        getGameHelper().signOut();
                        // Signing out first makes the sign-in start anew even when the user is
                        // already signed in.
                        getGameHelper().beginUserInitiatedSignIn();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the GameOver Screen displaying the current and the best score.
     *
     * @param score The done score will be displayed
     */
    public void showGameOver(int score) {
        // findViewById gives null once the play screen is detached, so a second game over does not
        // remove it twice.
        View gameOver = findViewById(R.id.gamePlayLayout);
        if (gameOver != null) {
            ViewGroup parent = (ViewGroup) gameOver.getParent();
            parent.removeView(gameOver);
        }
        RelativeLayout gameOverLayout = (RelativeLayout) findViewById(R.id.gameOverLayout);
        // The game over screen is inflated only once. If it is already attached, only the score
        // texts below change.
        if (gameOverLayout == null) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.linearLayout3);// find
            // the
            // Layout
            LayoutInflater li = getLayoutInflater();
            layout.addView(li.inflate(R.layout.gameover_screen, layout,
                        false));
        }
        // Update the current Score
        TextView currentScoreView = (TextView) findViewById(R.id.txtNewScore);
        // Must be set before saveBestScore, which compares it against bestScore.
        currentScore = score;
        currentScoreView.setText("  " + currentScore);

        SharedPreferences prefs = getSharedPreferences("FruitArcheryPrefsFile",
                MODE_PRIVATE);
        // Read the Best Score
        bestScore = prefs.getInt("bestScore", 0);
        // Reloaded on every game over, so the 300-point step in saveBestScore is measured from the
        // stored value.
        lastRewardedScore = prefs.getInt("lastRewardedScore", 0);
        // Runs after bestScore is read and before it is shown, so the shown best includes this
        // game. Example: stored 250 and a score of 400 show 400 as best.
        saveBestScore();

        // Update the Best Score
        TextView bestScoreView = (TextView) findViewById(R.id.txtBestScore);
        bestScoreView.setText("  " + bestScore);

    }

    /**
     * Submits the best score
     *
     * @param score the score to be submitted
     */
    void submitBestScore(int score) {
        // Sends the field bestScore; the score argument does not change what is sent.
        Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_best_score), bestScore);
    }

    /**
     * Displays an achievement as a {@link android.widget.Toast}
     *
     * @param string the text to display
     */
    void showAchievementToast(String string) {
        // No toast is shown when signed in. The unlock then goes through Games.Achievements in
        // unlockAchievements.
        if (!isSignedIn()) {
            Toast.makeText(
                    this,
                    getString(R.string.achievement) + ": " + string,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves the best score to {@link SharedPreferences}
     */
    public void saveBestScore() {
        // Writes only when this game beats the best. An equal or lower score writes nothing and
        // checks no achievements.
        if (currentScore > bestScore) {
            bestScore = currentScore;

            SharedPreferences prefs = getSharedPreferences(
                    "FruitArcheryPrefsFile", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt("bestScore", currentScore); // value to store
            // Runs after bestScore is raised, so the thresholds see the new best.
            checkAchievements();
            // Example: last rewarded 0 and a new best of 350 store 350. A later best of 600 is 250
            // short and stores nothing. A best of 650 stores 650.
            if (bestScore - lastRewardedScore >= 300) {
                editor.putInt("lastRewardedScore", bestScore);
            }
            // Commit to storage
            editor.commit();
        }

    }

    /**
     * Opens the store page of this application
     */
    public void rateApp() {
        // Rate my app!
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse("market://details?id=ma.diai.fruit.wice")));
    }

    /**
     * Launch the Main Menu to the Screen after GameOver
     *
     * @param v the {@link android.view.View} to bind from layout
     */
    public void goToMainMenu(View v) {
        // Detached views are not found, so the removal happens only while the game over screen is
        // shown.
        @SuppressWarnings("deprecation") View gameOver = findViewById(R.id.gameOverLayout);
        if (gameOver != null) {
            ViewGroup parent = (ViewGroup) gameOver.getParent();
            parent.removeView(gameOver);
        }
        RelativeLayout introScreen = (RelativeLayout) findViewById(R.id.mainLayout);
        // The intro screen is inflated into linearLayout1 only when it is not already present.
        if (introScreen == null) {

            RelativeLayout layout = (RelativeLayout) findViewById(R.id.linearLayout1);// find
            // the
            LayoutInflater li = getLayoutInflater();
            layout.addView(li.inflate(R.layout.intro_screen,
                        layout, false));
        }

    }

    /**
     * Check Achievements which are in following categories 1. Prime 2. Humble
     * 3. 1337 4. 300x 5. ARROGANT
     */
    void checkAchievements() {
        // These three tests use bestScore, which never drops. Once a threshold is reached, every
        // later call sets the flag and shows the toast again.
        if (bestScore >= 300) {
            achievements.prime = true;
            showAchievementToast(getString(R.string.achievement_prime));
        }
        if (bestScore >= 600) {
            achievements.reward = true;
            showAchievementToast(getString(R.string.achievement_rewardx300));
        }
        if (bestScore >= 10000) {
            achievements.arrogant = true;
            showAchievementToast(getString(R.string.achievement_pro));
        }

        // saveBestScore calls this only when currentScore beats bestScore. A score of 0 can reach
        // this test through submitMyScore.
        if (currentScore == 0) {
            achievements.humble = true;
            showAchievementToast(getString(R.string.achievement_humble));
        }

        // Exact match only; 1338 does not count.
        if (currentScore == 1337) {
            achievements.leet = true;
            showAchievementToast(getString(R.string.achievement_omg_u_r_teh_uber_leet));
        }

        // One step per call. The count builds up until unlockAchievements sends it.
        achievements.boredSteps++;

        // Tried right away. When signed out, the flags stay set in memory for a later sync.
        unlockAchievements();
    }

    /**
     * Unlocks the pending achievements and submits the best score
     */
    void unlockAchievements() {
        // Nothing is written to prefs on this path, so pending flags set while signed out last
        // only as long as this object.
        if (!isSignedIn()) {
            achievements.onSynced(this);
        } else {
            submitBestScore(bestScore);
            SharedPreferences prefs = getSharedPreferences(
                    "FruitArcheryPrefsFile", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            if (achievements.prime) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_prime));
                // Stores true before clearing the flag. On the next start, loadState sets it again
                // and onSignInSucceeded sends it.
                editor.putBoolean("mPrimeAchievement", achievements.prime);
                achievements.prime = false;
            }
            if (achievements.reward) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_rewardx300));
                editor.putBoolean("mRewardAchievement", achievements.reward);
                achievements.reward = false;
            }
            if (achievements.arrogant) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_pro));
                editor.putBoolean("mArrogantAchievement", achievements.arrogant);
                achievements.arrogant = false;
            }
            if (achievements.humble) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_humble));
                editor.putBoolean("mHumbleAchievement", achievements.humble);
                achievements.humble = false;
            }
            if (achievements.leet) {
                Games.Achievements
                        .unlock(getApiClient(),
                                getString(R.string.achievement_omg_u_r_teh_uber_leet));
                editor.putBoolean("mLeetAchievement", achievements.leet);
                achievements.leet = false;
            }
            // The whole count goes as one increment and is then cleared, so prefs keep only
            // the steps still unsent.
            if (achievements.boredSteps > 0) {
                Games.Achievements.increment(getApiClient(),
                        getString(R.string.achievement_bored),
                        achievements.boredSteps);
                achievements.boredSteps = 0;
                editor.putInt("mBoredSteps", achievements.boredSteps);
            }
            // Commit to storage
            editor.commit();
            // onSynced has an empty body.
            achievements.onSynced(this);
        }

    }

    @Override
    public void onSignInFailed() {
    }

    /**
     * Called when the user presses BACK
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Called when the activity is first created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // set
        // fullscreen

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // profileSwitcher and mainLayout are looked up below, so this layout must be set first.
        setContentView(R.layout.intro_screen);
        introSwitcher = (ViewSwitcher) findViewById(R.id.profileSwitcher);
        SharedPreferences prefs = getSharedPreferences("FruitArcheryPrefsFile",
                MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // Counts launches including this one. The commit further down stores it.
        openCount = prefs.getInt("numTimesActivityOpened", 0) + 1; // increment
        // number
        // of
        // times
        // activity
        // is opened
        editor.putInt("numTimesActivityOpened", openCount);
        // Prompts on launches 3, 6, 9 and so on until the user accepts once. "Maybe later" writes
        // nothing, so the prompt returns three launches later.
        if (openCount % 3 == 0
                && prefs.getInt("ratingSuccess", 0) < 1)// Rate app every third
            // time
        {
            // onCreate already runs on the UI thread, so this runs at once rather than later.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            GamePlayActivity.this);

                    // set title
                    alertDialogBuilder.setTitle("Like what you see?");

                    // set dialog message
                    alertDialogBuilder.setIcon(R.drawable.ic_launcher)
                            .setMessage(
                                    "Would you like to rate Fruit Archery in the market?")
                            .setPositiveButton("Of course!",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int id) {

                                            rateApp();
                                            // Reuses the onCreate editor. Its earlier commit
                                            // already stored the open count, so this commit adds
                                            // the rating flag.
                                            editor.putInt("ratingSuccess", 1);
                                            editor.commit();

                                        }
                                    })

                            .setNegativeButton("Maybe later...",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int id) {

                                        }
                                    }).setCancelable(false);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }
            });

        }
        editor.commit();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Restores flags stored by earlier signed-in syncs into the object made in the
        // constructor.
        achievements.loadState(this);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Create an ad.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        // mainLayout comes from intro_screen, so the banner lives on the intro screen.
        mainLayout.addView(adView);
        showBannerAd();//Call to showBannerAd method.
    }

    /**
     * Called when the activity is about to be destroyed
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        System.exit(0);
    }

    /**
     * Handles the {@link android.view.KeyEvent#KEYCODE_BACK} on old platform
     * versions
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed only exists from API 5. Older platforms route BACK here, and key repeats
        // are ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                onBackPressed();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Called when the activity is about to be paused
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

    }

    /**
     * Called when the activity is about to be resumed
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called when the activity is about to be opened
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Called when the activity is about to be closed
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Stores currentScore only if it beats bestScore; otherwise nothing is written.
        saveBestScore();
    }

    /**
     * Called after signing in; if we have any stored achievements it will
     * try to unlock them.
     */
    @Override
    public void onSignInSucceeded() {
        // Syncs only when a flag is set or boredSteps is positive.
        if (!achievements.isIdle()) {
            unlockAchievements();
        }
    }

    /**
     * OnClickListener for the Play Button which adds the gamePlayLayout to
     * mainLayout.
     *
     * @param v the {@link android.view.View} to bind from layout
     */
    public void playGame(View v) {
        RelativeLayout gamePlayLayout = (RelativeLayout) findViewById(R.id.gamePlayLayout);
        // The play screen is inflated into linearLayout2 only when it is not already attached.
        if (gamePlayLayout == null) {

            RelativeLayout layout = (RelativeLayout) findViewById(R.id.linearLayout2);// find
            // the
            // Layout
            LayoutInflater li = getLayoutInflater();
            layout.addView(li.inflate(R.layout.play_screen, layout,
                        false));
        }

    }

    /**
     * Launch the GamePlay Layout again after GameOver
     *
     * @param v the {@link android.view.View} to bind from layout
     */
    public void restartGame(View v) {
        @SuppressWarnings("deprecation") View gameOver = findViewById(R.id.gameOverLayout);
        if (gameOver != null) {
            ViewGroup parent = (ViewGroup) gameOver.getParent();
            parent.removeView(gameOver);
        }
        // showGameOver detached the play screen, so it is normally inflated again here.
        RelativeLayout gamePlayLayout = (RelativeLayout) findViewById(R.id.gamePlayLayout);
        if (gamePlayLayout == null) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.linearLayout2);// find
            // the
            // Layout
            LayoutInflater li = getLayoutInflater();
            layout.addView(li.inflate(R.layout.play_screen, layout,
                        false));
        }
    }

    /**
     * Display Banner Ads if available
     */
    public void showBannerAd() {
        // Ad views are touched on the UI thread, so this may be called from the game thread.
        runOnUiThread(new Runnable() {
            public void run() {
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            }
        });

    }

    /**
     * Used to load an interstitial before Displaying it
     */
    public void loadInterstitial() {
        // The request is built on the calling thread; only the load is posted to the UI thread.
        final AdRequest adRequest = new AdRequest.Builder().build();
        runOnUiThread(new Runnable() {
            public void run() {
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    /**
     * Called reload interstitial
     *
     * @see #loadInterstitial()
     */
    public void reloadInterstitial() {
        loadInterstitial();

    }

    /**
     * Launch the Google Play achievements screen.
     *
     * @param v the {@link android.view.View} to bind from layout
     */
    public void showAchievements(View v) {
        if (isSignedIn()) {
            startActivityForResult(
                    Games.Achievements.getAchievementsIntent(getApiClient()), achievementsRequestCode);
        } else {
            showAlert(getString(R.string.achievements_not_available));
        }
    }

    /**
     * Launch the FB Page.
     *
     * @param v the {@link android.view.View} to bind from layout
     */
    public void showFacebook(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse("http://www.facebook.com/examplepage")));
    }

    /**
     * Launch the Google Play leader boards.
     *
     * @param v the {@link android.view.View} to bind from layout
     */
    public void showGooglePlayLeaderboards(View v) {
        if (isSignedIn()) {
            // Request code 0; the achievements screen uses achievementsRequestCode instead.
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),
                            getString(R.string.leaderboard_best_score)),
                    0);
        } else {
            showAlert(getString(R.string.leaderboards_not_available));
        }
    }

    /**
     * Once the Instruction button is pressed the intro switcher gets animated
     * and shows the next view with the instructions.
     *
     * @param v the {@link android.view.View} to bind from layout
     */
    public void showInstruction(View v) {
        introSwitcher.setAnimation(AnimationUtils.makeInAnimation(
                getApplicationContext(), true));
        this.introSwitcher.showNext();// show next

    }

    /**
     * Show the Default intro Image
     *
     * @param v the {@link android.view.View} to bind from layout
     */
    public void showIntro(View v) {
        introSwitcher.setAnimation(AnimationUtils.makeInAnimation(
                getApplicationContext(), true));
        this.introSwitcher.showPrevious();
    }

    /**
     * Display a Interstitial
     */
    public void showInterstitial() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Does nothing if no ad has finished loading. loadInterstitial must have been
                // called earlier.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * Show the User Exit dialog with buttons Yes, No and Rate If the user
     * selects Yes : The Game will be Exited with the code 0 If the user selects
     * No : The AlertDialog will be dismissed If the user selects Rate : The
     * application's Store Page will opened.
     * <p/>
     * The Method just creates the AlertDialog Builder and passes to its create
     * method.
     */
    public void showExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                GamePlayActivity.this);
        alertDialogBuilder.setTitle("EXIT?");
        // Icon Of Android
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
        alertDialogBuilder
                .setMessage("Would you really want to Exit?")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // After finish, System.exit(0) ends the whole process.
                                finish();
                                System.exit(0);
                            }

                        })
                .setNeutralButton(getString(R.string.rate),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                rateApp();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }).setCancelable(false);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Display More Application from Developer
     */
    public void showMoreGames() {
        Intent moreGames = new Intent(Intent.ACTION_VIEW);
        moreGames.setData(Uri
                .parse("market://search?q=pub:\"Example Studio\""));
        startActivity(moreGames);// launch more application
    }

    /**
     * Show the {@code moreGames}
     *
     * @param v the {@link android.view.View} to bind from layout
     */
    public void showMoreGames(View v) {
        showMoreGames();

    }

    /**
     * Submits the score given by the user
     *
     * @param v the {@link android.view.View} to bind from layout
     */
    public void submitMyScore(View v) {
        // bestScore is raised in memory only, so checkAchievements sees this score. Prefs are
        // written only by saveBestScore.
        if (currentScore > bestScore) {
            bestScore = currentScore;
        }
        checkAchievements();
        // Starts a sign-in so onSignInSucceeded can send the pending achievements.
        saveScoreAsync();

    }
}
