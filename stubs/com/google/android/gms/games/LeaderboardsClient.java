// Stand-in for Google Play Games (not served by any registry here): keeps the scores submitted
// on this device; the leaderboard screens' intents carry them.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.WeakHashMap;

public final class LeaderboardsClient {
    private static final Map<Context, Bundle> scores = new WeakHashMap<>();

    private final Bundle boardScores;

    LeaderboardsClient(Context context) {
        Context application = context.getApplicationContext();
        if (!scores.containsKey(application)) {
            scores.put(application, new Bundle());
        }
        boardScores = scores.get(application);
    }

    public void submitScore(String leaderboardId, long score) {
        // Keeps the last score even if it is worse, whereas Play Games keeps the player's best by
        // the leaderboard's order.
        boardScores.putLong(leaderboardId, score);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS").putExtras(boardScores));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("leaderboardId", leaderboardId)
                .putExtra("score", boardScores.getLong(leaderboardId)));
    }
}
