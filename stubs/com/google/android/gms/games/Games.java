/*
 * Stand-in for Google Play services' Games API, which no registry here serves. Scores and
 * achievements are kept on the client they are sent through; the screens are plain intents.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

    public static class Leaderboards {

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = client.bestScores.get(leaderboardId);
            // A higher score always wins here, but real leaderboards can rank lower scores first.
            if (best == null || score > best) {
                client.bestScores.put(leaderboardId, score);
            }
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("games.LEADERBOARD").putExtra("leaderboard", leaderboardId);
        }
    }

    public static class Achievements {

        public static void unlock(GoogleApiClient client, String id) {
            client.unlocked.add(id);
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            Integer steps = client.steps.get(id);
            // Steps are summed with no cap, while real incremental achievements stop at their
            // total.
            client.steps.put(id, (steps == null ? 0 : steps) + numSteps);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("games.ACHIEVEMENTS");
        }
    }
}
