// Stand-in for Google Play Games' Achievements API, over the achievements of the player a test
// signed in (Games.signInForTest); with nobody signed in, loads fail with SIGN_IN_REQUIRED.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is sent anywhere: setSteps edits the test's own Achievement objects, and it silently
 * ignores a disconnected client or an unknown id.
 */
public class Achievements {

    public interface LoadAchievementsResult {
        Status getStatus();

        AchievementBuffer getAchievements();
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public void setSteps(GoogleApiClient client, String id, int numSteps) {
        List<Achievement> achievements = Games.getPlayerAchievements();
        if (!client.isConnected() || achievements == null) {
            return;
        }
        for (Achievement achievement : achievements) {
            if (achievement.getAchievementId().equals(id)) {
                achievement.setSteps(numSteps);
            }
        }
    }

    /**
     * forceReload is ignored, and each load copies the current list but shares its Achievement
     * objects.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        List<Achievement> achievements = Games.getPlayerAchievements();
        final boolean signedIn = client.isConnected() && achievements != null;
        final Status status = new Status(signedIn ? 0 : ConnectionResult.SIGN_IN_REQUIRED);
        final AchievementBuffer buffer = new AchievementBuffer(signedIn ? achievements : new ArrayList<Achievement>());
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public AchievementBuffer getAchievements() {
                return buffer;
            }
        });
    }
}
