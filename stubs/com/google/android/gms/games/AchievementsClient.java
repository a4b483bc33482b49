// Stand-in for Google Play Games (not served by any registry here): keeps the achievements
// unlocked and incremented on this device; the achievements screen's intent carries them.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.WeakHashMap;

public final class AchievementsClient {
    private static final Map<Context, Bundle> achievements = new WeakHashMap<>();

    private final Bundle unlocked;
    private final Bundle steps;

    AchievementsClient(Context context) {
        Context application = context.getApplicationContext();
        if (!achievements.containsKey(application)) {
            Bundle bundle = new Bundle();
            bundle.putBundle("unlocked", new Bundle());
            bundle.putBundle("steps", new Bundle());
            achievements.put(application, bundle);
        }
        unlocked = achievements.get(application).getBundle("unlocked");
        steps = achievements.get(application).getBundle("steps");
    }

    public void unlock(String achievementId) {
        unlocked.putBoolean(achievementId, true);
    }

    public void increment(String achievementId, int numSteps) {
        // Steps grow without bound and never unlock the achievement, unlike Play Games, which
        // stops at the total and unlocks it.
        steps.putInt(achievementId, steps.getInt(achievementId) + numSteps);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                .putExtra("unlocked", unlocked)
                .putExtra("steps", steps));
    }
}
