// Stand-in for Google Play Games' Games entry point. No player is signed in unless a test's own
// call supplies one, with the achievements that player has (signInForTest).
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;

import java.util.List;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Achievements Achievements = new Achievements();

    private static List<Achievement> playerAchievements;

    /** For tests: signs a player in who has these achievements; null signs out. */
    public static void signInForTest(List<Achievement> achievements) {
        playerAchievements = achievements;
    }

    public static boolean isSignedInForTest() {
        return playerAchievements != null;
    }

    public static List<Achievement> getPlayerAchievements() {
        return playerAchievements;
    }
}
