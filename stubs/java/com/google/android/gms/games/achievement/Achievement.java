// Stand-in for Google Play Games' Achievement: one achievement of the signed-in player.
package com.google.android.gms.games.achievement;

/**
 * A mutable class here, while Play Games hands out read-only achievements; the package-private
 * setSteps lets Achievements.setSteps change the test's list, capping steps at totalSteps.
 */
public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String achievementId;
    private final int type;
    private final int totalSteps;
    private int currentSteps;
    private int state;

    public Achievement(String achievementId, int type, int totalSteps, int currentSteps, int state) {
        this.achievementId = achievementId;
        this.type = type;
        this.totalSteps = totalSteps;
        this.currentSteps = currentSteps;
        this.state = state;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getType() {
        return type;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getState() {
        return state;
    }

    /** Steps only grow; reaching the total unlocks the achievement. */
    void setSteps(int steps) {
        currentSteps = Math.max(currentSteps, Math.min(steps, totalSteps));
        if (currentSteps == totalSteps) {
            state = STATE_UNLOCKED;
        }
    }
}
