package com.google.example.games.basegameutils;

import java.util.LinkedHashSet;
import java.util.Set;

import no.cylevia.android.bugsplat.util.GameHelperListener;

/**
 * Stand-in for the Play Games sign-in and achievements service, which no registry here serves.
 * It has one local player, so sign-in always succeeds, and it keeps the ids of the achievements
 * unlocked through it.
 */
public class GameHelper {

    private final Set<String> unlockedAchievements = new LinkedHashSet<String>();

    public void beginUserInitiatedSignIn(GameHelperListener listener) {
        listener.onSignInSucceeded();
    }

    public void unlockAchievement(String achievementId) {
        unlockedAchievements.add(achievementId);
    }

    public Set<String> getUnlockedAchievements() {
        return unlockedAchievements;
    }
}
