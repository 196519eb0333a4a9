package ma.diai.fruit.wice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the pending achievement state of the game
 */
@SuppressWarnings("WeakerAccess")
class AchievementState {
    /**
     * The flags are pending unlocks. unlockAchievements sends each set flag and then clears it.
     * boredSteps is the count of steps not yet sent; it is cleared there once sent.
     */
    final GamePlayActivity activity;
    boolean prime;
    boolean humble;
    boolean leet;
    boolean arrogant;
    boolean reward;
    int boredSteps;

    AchievementState(GamePlayActivity activity) {
        this.activity = activity;
        prime = humble = leet = arrogant = reward = false;
        boredSteps = 0;
    }

    /**
     * Called after the achievements were handled; does nothing
     *
     * @param context the calling context
     */
    public void onSynced(Context context) {
    }

    /**
     * True when nothing is waiting to be sent. onSignInSucceeded skips syncing in that case.
     */
    boolean isIdle() {
        return !prime && !reward && !humble && !leet && !arrogant
                && boredSteps == 0;
    }

    /**
     * Loading the locally saved state
     *
     * @param context passed to load the {@link SharedPreferences}
     */
    public void loadState(Context context) {
        // The fields are set through activity.achievements. For the instance the activity creates
        // for itself, that is this object. Missing keys give false and 0, the same as a fresh
        // state. The file name must match the one GamePlayActivity writes.
        SharedPreferences prefs = activity.getSharedPreferences(
                "FruitArcheryPrefsFile", Context.MODE_PRIVATE);
        activity.achievements.prime = prefs.getBoolean("mPrimeAchievement",
                false);
        activity.achievements.reward = prefs.getBoolean("mRewardAchievement",
                false);
        activity.achievements.humble = prefs.getBoolean("mHumbleAchievement",
                false);
        activity.achievements.leet = prefs.getBoolean("mLeetAchievement", false);
        activity.achievements.arrogant = prefs.getBoolean(
                "mArrogantAchievement", false);
        activity.achievements.boredSteps = prefs.getInt("mBoredSteps", 0);
    }
}
