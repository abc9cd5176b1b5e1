/*
 * Keeps the best arcade and endurance scores in static fields, so every instance shares the same
 * two values. loadAchievements reads them from SharedPreferences, with 0 when a key is absent.
 * saveAchievements only writes them to an editor, which the caller must still commit or apply.
 */
package no.cylevia.android.bugsplat.util;

import android.content.SharedPreferences;

import no.cylevia.android.bugsplat.GameSettings;

/*
 * Class for managing achievement progress
 */
public class AchievementUtil {
  
  static int highestScoreArcade;
  static int highestScoreEndurance;
  
  public void loadAchievements(SharedPreferences settings) {
    highestScoreArcade = settings.getInt(GameSettings.HIGHEST_SCORE_ARCADE, 0);
    highestScoreEndurance = settings.getInt(GameSettings.HIGHEST_SCORE_ENDURANCE, 0);
  }
  
  public void saveAchievements(SharedPreferences.Editor editor) {
    editor.putInt(GameSettings.HIGHEST_SCORE_ARCADE, highestScoreArcade);
    editor.putInt(GameSettings.HIGHEST_SCORE_ENDURANCE, highestScoreEndurance);
  }

  /**
   * Stores the value as given, without comparing it against the current best.
   */
  public void setHighestArcadeScore(int highestScore) {
    highestScoreArcade = highestScore;
  }
  
  public void setHighestEnduranceScore(int highestScore) {
    highestScoreEndurance = highestScore;
  }
  
  public int getHighestScoreArcade() {
    return highestScoreArcade;
  }
  
  public int getHighestScoreEndurance() {
    return highestScoreEndurance;
  }
  
}
