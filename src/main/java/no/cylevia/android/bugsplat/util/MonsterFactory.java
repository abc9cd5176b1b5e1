/*
 * Supplies monster images, types and per-type stats. The constructor scales one bitmap per type to
 * a quarter of the display width and puts them in a static map keyed by type. This pairing relies
 * on monsterTypes and monsterResources being in the same order. Random picks go through a fixed
 * level ladder from ANT to TARANTULA, and the reachable part of the ladder grows with the game
 * level. Lives and base speed come from static switch tables. getEmptyKillMap resets and returns
 * one shared map rather than a new one.
 */
package no.cylevia.android.bugsplat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;

import no.cylevia.android.bugsplat.R;

public class MonsterFactory {
  /**
   * Declaration order here matches monsterTypes, not the difficulty ladder in
   * getMonsterTypeBasedOnLevel.
   */
  public static enum MonsterType { ANT, ASSASSIN, BANANAFLY, BATBUG, BEETLE,BUG, FLOTT,
                          FLY, ROACH, SCISSOR, SPIDER, TARANTULA, WASP, WATERBUG }

   
  static MonsterType[] monsterTypes = new MonsterType[] {
    MonsterType.ANT, MonsterType.ASSASSIN, MonsterType.BANANAFLY, MonsterType.BATBUG,
    MonsterType.BEETLE, MonsterType.BUG, MonsterType.FLOTT, MonsterType.FLY, MonsterType.ROACH,
    MonsterType.SCISSOR, MonsterType.SPIDER, MonsterType.TARANTULA, MonsterType.WASP,
    MonsterType.WATERBUG
    };  
  
  /**
   * Drawable ids paired by index with monsterTypes. Its length of 14 also sets getMaxMonsterLevel
   * to 13.
   */
  static Integer[] monsterResources = new Integer[] { R.drawable.ant, R.drawable.assassin,
    R.drawable.bananafly, R.drawable.batbug, R.drawable.beetle, R.drawable.bug, R.drawable.flott,
    R.drawable.fly, R.drawable.roach, R.drawable.scissor, R.drawable.spider, R.drawable.tarantula,
    R.drawable.wasp, R.drawable.waterbug
    };
  
  /**
   * Both maps are static and shared by every instance; each constructor call refills monsters.
   */
  static HashMap<MonsterType, Bitmap> monsters = new HashMap<MonsterType, Bitmap>(monsterTypes.length);
  static HashMap<MonsterType, Integer> killMap = new HashMap<MonsterType, Integer>(monsterTypes.length);
  private Context context;
  
  public MonsterFactory(Context context) {
    this.context = context;

    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    int width = display.getWidth();
    
    for(int i=0; i<monsterTypes.length; i++) {
      // The target size passed is width/4 in both dimensions, e.g. 120 by 120 on a 480 px wide
      // display.
      monsters.put(monsterTypes[i], BackgroundFactory.getOptimalImage(context, monsterResources[i], width/4 , width/4));
    }
  }
  
  public Bitmap getMonsterImage(MonsterType monsterType) {
    return monsters.get(monsterType);
  }
  
  /**
   * Draws a ladder index uniformly from 0 to min(level/2, 13) - 1. Level 5 gives a range of 2, so
   * ANT or BANANAFLY. Levels 1 to 3 give range 0 or 1, so always ANT. From level 26 the range
   * stays at 13, so indexes 0 to 12 are drawn and TARANTULA is not picked here.
   */
  public MonsterType getRandomMonsterTypeBasedOnLevel(int level) {
    int levelRange = 13;
    MonsterType type;
    // A zero or negative level always gives ANT.
    if(level <= 0) type = MonsterType.ANT;
    else {
      if(level/2 <= levelRange) levelRange = level/2;
      int monsterLevel = (int) (Math.random() * levelRange); 
      type = getMonsterTypeBasedOnLevel(monsterLevel);
    }
    return type;
  }
  
  public MonsterType getRandomMonsterType() {
    // getMaxMonsterLevel returns 13, so the index drawn is 0 to 12.
    return getMonsterTypeBasedOnLevel((int) (Math.random() * getMaxMonsterLevel()));
  }
  
  /**
   * Maps a ladder index from 0 to 13 to a type in rising difficulty. Any other value, including a
   * negative one, gives TARANTULA.
   */
  public MonsterType getMonsterTypeBasedOnLevel(int monsterLevel) {
    if(monsterLevel == 0) return MonsterType.ANT;
    else if(monsterLevel == 1) return MonsterType.BANANAFLY;
    else if(monsterLevel == 2) return MonsterType.BEETLE;
    else if(monsterLevel == 3) return MonsterType.FLY;
    else if(monsterLevel == 4) return MonsterType.BUG;
    else if(monsterLevel == 5) return MonsterType.SCISSOR;
    else if(monsterLevel == 6) return MonsterType.ROACH;
    else if(monsterLevel == 7) return MonsterType.FLOTT;
    else if(monsterLevel == 8) return MonsterType.WASP;
    else if(monsterLevel == 9) return MonsterType.SPIDER;
    else if(monsterLevel == 10) return MonsterType.WATERBUG;
    else if(monsterLevel == 11) return MonsterType.ASSASSIN;
    else if(monsterLevel == 12) return MonsterType.BATBUG;
    else if(monsterLevel == 13) return MonsterType.TARANTULA;
    else return MonsterType.TARANTULA;

  }
  
  
  /**
   * Lives range from 1 for ANT and BANANAFLY to 7 for TARANTULA. A constant without a case keeps
   * 1, and a null type throws at the switch.
   */
  public static int getLivesFor(MonsterType monsterType) {
    int lives = 1;
    switch (monsterType) {
    case ANT:
      lives = 1;
      break;
    case BANANAFLY:
      lives = 1;
      break;
    case BEETLE:
      lives = 2;
      break;
    case FLY:
      lives = 2;
      break;
    case BUG:
      lives = 2;
      break;
    case SCISSOR:
      lives = 3;
      break;
    case ROACH:
      lives = 4;
      break;
    case FLOTT:
      lives = 3;
      break;
    case WASP:
      lives = 4;
      break;
    case SPIDER:
      lives = 4;
      break;
    case WATERBUG:
      lives = 4;
      break;
    case ASSASSIN:
      lives = 4;
      break;
    case BATBUG:
      lives = 5;
      break;
    case TARANTULA:
      lives = 7;
      break;
    }
    
    return lives;
  }
  
  /**
   * Base speed ranges from 1.0 to 1.5, with ASSASSIN the highest. A constant without a case keeps
   * 1.0, and a null type throws at the switch.
   */
  public static float getBaseSpeedFor(MonsterType monsterType) {
    float speed = 1.0f;
    switch (monsterType) {
    case ANT:
      speed = 1.0f;
      break;
    case BANANAFLY:
      speed = 1.1f;
      break;
    case BEETLE:
      speed = 1.0f;
      break;
    case FLY:
      speed = 1.2f;
      break;
    case BUG:
      speed = 1.3f;
      break;
    case SCISSOR:
      speed = 1.1f;
      break;
    case ROACH:
      speed = 1.0f;
      break;
    case FLOTT:
      speed = 1.2f;
      break;
    case WASP:
      speed = 1.0f;
      break;
    case SPIDER:
      speed = 1.2f;
      break;
    case WATERBUG:
      speed = 1.3f;
      break;
    case ASSASSIN:
      speed = 1.5f;
      break;
    case BATBUG:
      speed = 1.3f;
      break;
    case TARANTULA:
      speed = 1.3f;
      break;
    }
    return speed;
  }
  
  /**
   * Numbering starts at 1 here, unlike the 0-based ladder index. Any level outside 1 to 14,
   * including 0, falls back to monsterName_1.
   */
  public String getName(int level) {
    String name;
    switch(level) {
    case 1:
      name = context.getResources().getString(R.string.monsterName_1);
      break;
    case 2:
      name = context.getResources().getString(R.string.monsterName_2);
      break;
    case 3:
      name = context.getResources().getString(R.string.monsterName_3);
      break;
    case 4:
      name = context.getResources().getString(R.string.monsterName_4);
      break;
    case 5:
      name = context.getResources().getString(R.string.monsterName_5);
      break;
    case 6:
      name = context.getResources().getString(R.string.monsterName_6);
      break;
    case 7:
      name = context.getResources().getString(R.string.monsterName_7);
      break;
    case 8:
      name = context.getResources().getString(R.string.monsterName_8);
      break;
    case 9:
      name = context.getResources().getString(R.string.monsterName_9);
      break;
    case 10:
      name = context.getResources().getString(R.string.monsterName_10);
      break;
    case 11:
      name = context.getResources().getString(R.string.monsterName_11);
      break;
    case 12:
      name = context.getResources().getString(R.string.monsterName_12);
      break;
    case 13:
      name = context.getResources().getString(R.string.monsterName_13);
      break;
    case 14:
      name = context.getResources().getString(R.string.monsterName_14);
      break;
    default:
      name = context.getResources().getString(R.string.monsterName_1);
    }
    return name;
  }
  
  public int getMaxMonsterLevel() {
    // 14 resources give 13, the highest ladder index.
    return monsterResources.length - 1;
  }
  
  public HashMap<MonsterType, Integer> getEmptyKillMap() {
    // Clears and refills the same static map, so any map returned earlier is zeroed as well, and
    // all callers share one set of counts.
    killMap.clear();
    for(MonsterType monsterType : monsterTypes) {
      killMap.put(monsterType, 0);
    }
    return killMap;
  }
  
}
