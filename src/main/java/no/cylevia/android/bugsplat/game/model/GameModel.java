/*
 * Runs the state and rules of a tap-to-splat game and advances them one frame at a time. The
 * activity wires in a controller and a variant, then calls update() every frame and performPress()
 * on each touch. In the running modes a press only records a pending splat point, which update()
 * resolves against bonuses and then bugs. resolveHitMonsters() then scores and removes dead bugs,
 * extends kill chains and respawns bugs, and the variant-specific checks end the level. Outside
 * the running modes performPress() steps the mode machine: splash, level, boss or intermission,
 * result screen, next level, or game over and exit. Level timing rests on startTime, which kills
 * push forward and pause/resume re-base.
 */
package no.cylevia.android.bugsplat.game.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import no.cylevia.android.bugsplat.Config;
import no.cylevia.android.bugsplat.GameActivity;
import no.cylevia.android.bugsplat.R;
import no.cylevia.android.bugsplat.game.GameEnums.BonusType;
import no.cylevia.android.bugsplat.game.GameEnums.GameMode;
import no.cylevia.android.bugsplat.game.GameEnums.SoundType;
import no.cylevia.android.bugsplat.game.GameEnums.Variant;
import no.cylevia.android.bugsplat.game.gui.Bonus;
import no.cylevia.android.bugsplat.game.gui.Bug;
import no.cylevia.android.bugsplat.game.gui.MovingBackgroundImage;
import no.cylevia.android.bugsplat.game.gui.Score;
import no.cylevia.android.bugsplat.game.gui.Splat;
import no.cylevia.android.bugsplat.game.gui.StaticImage;
import no.cylevia.android.bugsplat.util.AchievementUtil;
import no.cylevia.android.bugsplat.util.BackgroundFactory;
import no.cylevia.android.bugsplat.util.BonusFactory;
import no.cylevia.android.bugsplat.util.EffectFactory;
import no.cylevia.android.bugsplat.util.MonsterFactory;
import no.cylevia.android.bugsplat.util.MonsterFactory.MonsterType;
import no.cylevia.android.bugsplat.util.PrefsUtil;
import no.cylevia.android.bugsplat.util.Vector2d;

public class GameModel {
	
	Context context;

	/**
	 * Replaced in initialize() by the factory's empty map; performHits() unboxes
	 * killMap.get(type)+1, so every monster type that can be hit needs an entry. It is never reset
	 * by startGame(), so counts carry across games in the same model.
	 */
	HashMap<MonsterFactory.MonsterType, Integer> killMap = new HashMap<MonsterFactory.MonsterType, Integer>();
	BonusFactory bonusFactory;
	MonsterFactory monsterFactory;
	EffectFactory effectFactory;

	private String[] achievementIds;
	private String[] achievementNames;
	
	MovingBackgroundImage backgroundImage;
	BackgroundFactory backgroundFactory;

	/**
	 * Built by createBoss() in nextLevel() and added as the only bug by startBossFight();
	 * performHits() compares against it to make boss hits rattle and flee instead of counting as
	 * kills.
	 */
	Bug boss;

	GameActivity controller;

	/**
	 * Guards initialize(), which throws if it runs a second time.
	 */
	boolean initialized = false;
	boolean showingNextLevel = false;
	boolean showingAchievement = false;
	/**
	 * Set by performPress() and consumed by the next update(), so only the last touch position
	 * recorded before a frame is tested.
	 */
	boolean splatting;

    int width;
    int height;

    RectF touchRect = new RectF();
    RectF monsterRect = new RectF();
    RectF bonusRect = new RectF();

	/**
	 * Milliseconds after the last kill batch within which further kills keep concurrentHits
	 * growing; the doubler purchase raises it from 500 to 1000.
	 */
	private long killChainMaxTime = 500;
	/**
	 * Milliseconds since startTime, recomputed at the top of update() and compared against
	 * levelTime.
	 */
	private long passedTime = 0;
	int levelTime = Config.LEVEL_TIME;
	int backgroundResource = R.drawable.bg1;
	int timeBonusForSplat = 1000; // One second
	int maxMisses = Config.MAX_NUMBER_OF_MISSES;
	float minSpeed;
	/**
	 * Half the side of the square hit boxes put around the touch point, each bug and each bonus;
	 * two squares overlapping counts as a hit.
	 */
	float hitRadius; // updated by setupBasedOnPurchases() 
	float smallHitRadius;
	float largeHitRadius;

    // Fields for model state.
	float touchX = 0;
	float touchY = 0;
	/**
	 * Kills outside intermission and boss fights move it forward, and resumeGame() re-bases it, so
	 * it is not the wall-clock start of the level.
	 */
	private long startTime; // start of each level
	private long lastKillTime; // for each kill
	private long killChainStartTime; // for each kill
	private long levelStartTime;
	/**
	 * Kills in the current chain. update() clears it after killChainMaxTime without a kill, a miss
	 * clears it, and nextLevel() clears it. It multiplies each kill's points.
	 */
	int concurrentHits = 0;
	Bitmap smashImage;
	int hits = 0;
	int misses = 0;
	int accuracy = 100;
	int score = 0;
	/**
	 * Set to the score at each threshold crossing so each score achievement fires at most once;
	 * startGame() does not reset it.
	 */
	int achievedScore = 0; // the player's last achieved score - NOT previous level.
	int achievedConcurrentHits = 0; // the player's last achieved concurrent hits - NOT previous level CH.
	private long achievementStartTime;
	int level = 0;
	int bossLevel = 0;
	/**
	 * Target for a normal level (level + START_MIN_NUM_MONSTERS); for boss and intermission it is
	 * the starting bug count.
	 */
	int monstersToKill = 0;
	/**
	 * Holds the last intermission or boss bonus; the result screens read it through
	 * getIntermissionScore().
	 */
	int intermissionScore = 0;
	int totalCleanupBonus = 0;

	private Paint canvasPaint;
	private String concurrentHitsString;
    String achievementName;
    private Variant variant;

	/**
	 * The capacity is only a sizing hint; more bugs than MAX_CONCURRENT_MONSTERS are never created
	 * by the refill loops, but createBugs() clears and refills it.
	 */
	ArrayList<Bug> bugs = new ArrayList<Bug>(Config.MAX_CONCURRENT_MONSTERS);
	ArrayList<StaticImage> staticImages;
	ArrayList<Score> scoreImages = new ArrayList<Score>();
	ArrayList<Splat> splats = new ArrayList<Splat>();
	ArrayList<Splat> toBeRemoved = new ArrayList<Splat>();
	ArrayList<Score> scoresToBeRemoved = new ArrayList<Score>();

	/**
	 * previousMode holds the mode that pauseGame() interrupted so that resumeGame() can restore
	 * it.
	 */
	GameMode mode = GameMode.SHOW_SPLASH;
	GameMode previousMode = mode;
	
	private boolean highscore = false;

	List<Bonus> bonuses = new ArrayList<Bonus>();
	/**
	 * Purchase switches, read only by setupBasedOnPurchases(), so a change takes effect at the
	 * next startNewGame().
	 */
	private boolean fire, water, life, swatter, doubler, slower, timeBonus;
	/**
	 * Counts kill batches in endurance; when it passes 10 (the 11th batch) it resets and the level
	 * rises by one.
	 */
	private int levelFactor = 0; // used to determine new level in endurance mode

	/**
	 * lastKillTime minus the time of pausing, saved by pauseGame() and added back to both timers
	 * by resumeGame().
	 */
	long pausedTimeRemaining;

	/**
	 * The achievement id and name arrays are indexed in parallel by checkAchievement(), so the two
	 * resources must list entries in the same order.
	 */
	public GameModel(Context context) {
		this.context = context;
		
		achievementIds = context.getResources().getStringArray(R.array.achievementIds);
		achievementNames = context.getResources().getStringArray(R.array.achievementNames);
		
		initialize();
	}

	/**
	 * Screen-size values come first because setupBasedOnPurchases() copies one of the hit radii
	 * and initSplash() needs minSpeed for the background drift. startNewGame() runs last, so
	 * bonuses, miss limit and timings reflect the purchase flags as they stand at construction.
	 */
	public void initialize() {
		if (initialized) {
			throw new RuntimeException("ALREADY INITIALIZED!");
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		
		setupScreenSizeDependentStuff(width, height);

		monsterFactory = new MonsterFactory(context.getApplicationContext());
		effectFactory = new EffectFactory(context.getApplicationContext());  
		bonusFactory = new BonusFactory(context.getApplicationContext());
		
		backgroundFactory = new BackgroundFactory(context.getApplicationContext());

		// Decoded once; a later call would keep the existing bitmap.
		if (smashImage == null) {
			smashImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.smash);
		}

		canvasPaint = new Paint();
		canvasPaint.setTextSize(context.getResources().getDimension(R.dimen.mediumTextSize));

		initSplash();
		initialized = true;

		//Map to store number of kills done
		killMap =  monsterFactory.getEmptyKillMap();
		
		startNewGame();
	}
	
	/**
	 * All three scale with the longer screen side; for 1280x720, minSpeed = 6.4, smallHitRadius =
	 * 64 and largeHitRadius ≈ 85.3.
	 */
	private void setupScreenSizeDependentStuff(int width, int height) {
		minSpeed = (width>height? width/200f : height/200f);
		smallHitRadius = (width>height? width/20f : height/20f);
		largeHitRadius = (width>height? width/15f : height/15f);
	}

	public void startNewGame() {
		setupBasedOnPurchases();
		mode = GameMode.SHOW_SPLASH;
	}
		
	/**
	 * Turns purchase flags into game parameters. Water and fire each append a bonus at mid-height,
	 * at 20% and 80% of the width. Life raises the miss limit to 5. The time bonus doubles the
	 * per-kill refund to 2000 ms, swatter picks the smaller hit radius, doubler lengthens the
	 * chain window, and slower sets the level time to 4000 ms. The miss-marker list is recreated
	 * each call.
	 */
	private void setupBasedOnPurchases() {
		
		if (water) {
			bonuses.add(bonusFactory.createBonus(new Vector2d(width*0.2f, height/2f), BonusType.WATER));
		}
		if (fire) {
			bonuses.add(bonusFactory.createBonus(new Vector2d(width*0.8f, height/2f), BonusType.FIRE));
		}
		
		if (life) {
			maxMisses = 5;
		} else {
			maxMisses = Config.MAX_NUMBER_OF_MISSES;
		}
		
		staticImages = new ArrayList<StaticImage>(maxMisses);
		
		if (timeBonus) {
			timeBonusForSplat = 2000;
		} else {
			timeBonusForSplat = 1000;
		}
		
		if (swatter) {
			hitRadius = smallHitRadius;
		} else {
			hitRadius = largeHitRadius;
		}
		
		if (doubler) {
			killChainMaxTime = 1000;
		} else {
			killChainMaxTime = 500;
		}
		
		if (slower) {
			levelTime = 4 * 1000;
		} else {
			levelTime = Config.LEVEL_TIME;
		}
	}

	public void update() {
		passedTime = System.currentTimeMillis() - startTime;

		// This is here to avoid concurrent modification problems in the view.
		if (toBeRemoved.size() > 0) {
			splats.removeAll(toBeRemoved);
		}
		if (scoresToBeRemoved.size() > 0) {
			scoreImages.removeAll(scoresToBeRemoved);
		}
		toBeRemoved.clear();
		scoresToBeRemoved.clear();

		// Play warning sound on the second miss or with one second remaining.
		if (misses == 2 || passedTime >= levelTime-Config.WARNING_THRESHOLD) {
			controller.playSound(SoundType.WARNING);
		}
		
		// Any visible bonus whose square overlaps the touch square is started, and every
		// overlapping bonus is, not just the first. If one was hit, bugs are not tested for this
		// touch, so it neither kills nor counts as a miss.
		if (splatting) {
			splatting = false;
			touchRect.set(touchX-hitRadius, touchY-hitRadius,
					touchX+hitRadius, touchY+hitRadius);
			boolean bonusHit = false;
			for (Bonus bonus : bonuses) {
				if (bonusHit(touchRect, bonus)) {
					resolveBonus(bonus);
					bonusHit = true;
				}
			}
			if (!bonusHit) {
				performHits(touchRect);
			}
		}
		
		// Each frame, a playing bonus fires with chance BONUS_EFFECT_CHANCE and then affects each
		// bug independently with chance BONUS_AFFECT_BUG_CHANCE.
		for (Bonus bonus : bonuses) {
			if (bonus.isPlaying() && Math.random() < Config.BONUS_EFFECT_CHANCE) {
				for (Bug bug : bugs) {
					if (Math.random() < Config.BONUS_AFFECT_BUG_CHANCE) {
						bonus.affect(bug);
					}
				}
			}
			if (!bonus.isPlaying() && !bonus.isVisible()) {
				bonus.remove();
			}
		}
		
		// Runs after the touch so kills from this frame are scored before the end-of-level check
		// below.
		resolveHitMonsters();

		// Check kill chain
		if (concurrentHits > 0 && System.currentTimeMillis() - killChainStartTime >= killChainMaxTime) {
			concurrentHits = 0;
		}

		// Remove the next level string if more than two seconds has passed
		if (showingNextLevel && System.currentTimeMillis() - levelStartTime >= Config.SHOW_NEXT_LEVEL_TIME) {
			showingNextLevel = false;
		}

		// Remove achievement string if more than five seconds has passed
		if (showingAchievement && System.currentTimeMillis() - achievementStartTime >= Config.SHOW_ACHIEVEMENT_TIME) {
			showingAchievement = false;
		}

		endLevelIfConditionsAreMet();
	}
	
	/**
	 * Only FIRE and WATER have a sound here; every bonus type is started.
	 */
	private void resolveBonus(Bonus bonus) {
		if (bonus.getBonusType().equals(BonusType.FIRE)) {
			controller.playSound(SoundType.FIRE);
		} else if (bonus.getBonusType().equals(BonusType.WATER)) {
			controller.playSound(SoundType.WATER);
		}
		bonus.start();
	}

	/**
	 * A null or invisible bonus never counts; otherwise the square around the bonus position is
	 * tested against the touch square.
	 */
	private boolean bonusHit(RectF touchRect, Bonus bonus) {
		boolean hit = false;
		
		if (bonus != null && bonus.isVisible()) {
			bonusRect.set(bonus.getPosition().getX()-hitRadius,
					bonus.getPosition().getY()-hitRadius,
					bonus.getPosition().getX()+hitRadius,
					bonus.getPosition().getY()+hitRadius);
			hit = RectF.intersects(touchRect, bonusRect);
		}
		return hit;
	}

	/**
	 * Changes the background only when the level is exactly 0, 6, 11, …, 46; any other level keeps
	 * the current image. It is called from startGame() (level 0) and from nextLevel() only on
	 * normal levels, so a threshold level that turns out to be a boss or intermission level keeps
	 * the old image.
	 */
	private void updateBackgroundResource() {
		if (level == 0) {
			backgroundResource = R.drawable.bg1;
			createBackgroundImage();
		} else if (level == 6) {
			backgroundResource = R.drawable.bg2;
			createBackgroundImage();
		}else if (level == 11) {
			backgroundResource = R.drawable.bg3;
			createBackgroundImage();
		} else if (level == 16) {
			backgroundResource = R.drawable.bg4;
			createBackgroundImage();
		} else if (level == 21) {
			backgroundResource = R.drawable.bg5;
			createBackgroundImage();
		}else if (level == 26) {
			backgroundResource = R.drawable.bg6;
			createBackgroundImage();
		} else if (level == 31) {
			backgroundResource = R.drawable.bg7;
			createBackgroundImage();
		} else if (level == 36) {
			backgroundResource = R.drawable.bg8;
			createBackgroundImage();
		} else if (level == 41) {
			backgroundResource = R.drawable.bg9;
			createBackgroundImage();
		} else if (level == 46) {
			backgroundResource = R.drawable.bg10;
			createBackgroundImage();
		}
	}

	/**
	 * Each axis speed is uniform in [-minSpeed/2, minSpeed/2); with minSpeed 6.4 that is about
	 * ±3.2 per frame.
	 */
	private void createBackgroundImage() {
        Vector2d position = new Vector2d(0,0); // screen coordinates
        float speedX = ((float) Math.random()*minSpeed - minSpeed/2);
        float speedY = ((float) Math.random()*minSpeed - minSpeed/2);
        Vector2d speed = new Vector2d(speedX, speedY);
		Bitmap optimalImage = BackgroundFactory.getOptimalImage(context, backgroundResource, 256, 256);
		backgroundImage = new MovingBackgroundImage(
				position,
				speed,
				optimalImage);
	}

	/**
	 * Spawns min(level + START_MIN_NUM_MONSTERS, MAX_CONCURRENT_MONSTERS) bugs off screen after
	 * emptying the list.
	 */
	private void createBugs() {
		int numMonsters = Config.MAX_CONCURRENT_MONSTERS;
		bugs.clear();
            if (level+Config.START_MIN_NUM_MONSTERS < Config.MAX_CONCURRENT_MONSTERS) {
                numMonsters = level+Config.START_MIN_NUM_MONSTERS;
            }
		for (int i = 0; i < numMonsters; i++) {
			createOffscreenBug();
		}
	}

	/**
	 * The monster type depends on the level. A coin flip chooses the top/bottom or left/right
	 * edges, and another chooses which of the two. The bug starts half its image beyond that edge
	 * (integer-halved size) and seeks a random point in the central 80% of the screen. Endurance
	 * bugs get the type's lives; arcade bugs die in one hit.
	 */
	private void createOffscreenBug() {
		MonsterType monsterType = monsterFactory.getRandomMonsterTypeBasedOnLevel(level);
		Bitmap monsterImage = monsterFactory.getMonsterImage(monsterType);

		float x, y;
		if (Math.random() < 0.5) {
			x = ((float) Math.random()*width);
			if (Math.random() < 0.5) {
				y = -monsterImage.getHeight()/2;
			} else {
				y = height + monsterImage.getHeight()/2;
			}
		} else {
			y = ((float) Math.random()*height);
			if (Math.random() < 0.5) {
				x = -monsterImage.getWidth()/2;
			} else {
				x = width + monsterImage.getWidth()/2;
			}
		}
		Vector2d position = new Vector2d(x, y);
		Bug bug = new Bug(
				position,
				MonsterFactory.getBaseSpeedFor(monsterType)*minSpeed,
				monsterType,
				monsterImage,
                "",
                (variant==Variant.ENDURANCE? MonsterFactory.getLivesFor(monsterType) : 1)
		);
		bug.seek(new Vector2d(width*0.1f+(float)Math.random()*width*0.8f,
                height*0.1f+(float)Math.random()*height*0.8f));
		bugs.add(bug);
	}

	/**
	 * Intermission bugs appear inside the central half of the screen, head for the centre and have
	 * one life, whatever the variant.
	 */
	private void createIntermissionBug() {
		MonsterType monsterType = monsterFactory.getRandomMonsterType();
		Bitmap monsterImage = monsterFactory.getMonsterImage(monsterType);

		Vector2d position = new Vector2d((float) (width/4+Math.random()*width/2),
                (float) (height/4+Math.random()*height/2));
		Bug bug = new Bug(
				position,
				MonsterFactory.getBaseSpeedFor(monsterType)*minSpeed,
				monsterType,
				monsterImage,
                "",
                1
		);
        bug.seek(new Vector2d(width/2, height/2));
		bugs.add(bug);
	}

	/**
	 * Every bug whose square overlaps the touch square is hit and gets a splat; every other bug
	 * flees from the touch. Non-boss hits add to killMap, so a multi-life endurance bug counts
	 * once per hit. The kill achievement fires only when a count equals the threshold exactly. A
	 * touch that hits nothing counts a miss, leaves a smash marker and breaks the chain.
	 */
	public void performHits(RectF touchRect) {
		boolean atLeastOneHit = false;

		for (Bug bug : bugs) {
			monsterRect.set(bug.getPosition().getX()-hitRadius,
					bug.getPosition().getY()-hitRadius,
					bug.getPosition().getX()+hitRadius,
					bug.getPosition().getY()+hitRadius);
            if (RectF.intersects(touchRect, monsterRect)) {
				bug.hit();
				atLeastOneHit = true;
				
				if (bug.equals(boss)) {
					controller.playSound(SoundType.RATTLE);
					bug.flee(new Vector2d(touchX, touchY));
				} else {
                    //Adding to kill Map if its not boss
                    int numKills = killMap.get(bug.getType()) + 1; //Get current status
                    killMap.put(bug.getType(), numKills); //Update the value
                    if(numKills == Config.ACHIEVEMENT_KILL_THRESHOLD) {
                        checkAchievement(numKillsAchieved(bug.getType()));
                    }
				}
				splats.add(new Splat(new Vector2d(bug.getPosition().getX(), bug.getPosition().getY()),
                new Vector2d(0,0),
				effectFactory.createSplatBitmap()));
			} else {
				bug.flee(new Vector2d(touchX, touchY));
			}
		}
		if (!atLeastOneHit) {
			misses++;
			staticImages.add(new StaticImage(new Vector2d(touchX, touchY), smashImage));
			concurrentHits = 0;
		}
	}

	/**
	 * Dead bugs are removed through the iterator so the list can shrink during the loop. Each
	 * one's points come from calculateScore() before concurrentHits is raised. With accuracy 100
	 * and a chain of 2, three bugs dying in one frame score 300 each and the chain becomes 5.
	 */
	public void resolveHitMonsters() {
        boolean intermission = (mode == GameMode.INTERMISSION_RUNNING || mode == GameMode.BOSS_RUNNING);
		int hitCount = 0;
		for (Iterator<Bug> iterator = bugs.iterator(); iterator.hasNext(); ) {
            Bug bug = iterator.next();
            if (bug.isDead()) {
		        iterator.remove(); // prevents concurrent modification!
		        hitCount++;
		        updateConcurrentHitsString();
                scoreImages.add(new Score(
                        new Vector2d(bug.getPosition().getX(), bug.getPosition().getY()),
                        new Vector2d(0,-3),
                        effectFactory.createScoreBitmap(calculateScore())));
		    }
		}

		if (hitCount > 0) {
		    hits += hitCount;
		    concurrentHits += hitCount;
		    controller.playRandomSplatSound();
		    controller.vibrate();
		    // Refunds timeBonusForSplat of elapsed time, capped at now so passedTime cannot go
		    // negative. At passedTime 3000 with a 1000 ms bonus it drops to 2000; at 500 it drops
		    // to 0.
		    if (!intermission) {
		    	lastKillTime = System.currentTimeMillis();
				startTime += timeBonusForSplat;
				if (startTime > System.currentTimeMillis()) {
					startTime = System.currentTimeMillis();
				}
		    }
		    killChainStartTime = System.currentTimeMillis();
		    // A second or later kill in a chain may add a random bonus at the touch point. This
		    // needs a normal level and an empty bonus list, and passes the BONUS_APPEAR_CHANCE
		    // roll.
		    if (concurrentHits > 1) {
		        if (!intermission && Math.random() <= Config.BONUS_APPEAR_CHANCE && bonuses.size() == 0) {
		        	bonuses.add(bonusFactory.createRandomBonus(new Vector2d(touchX, touchY)));
		        }
		        checkAchievement(numConcurrentHitsAchieved(concurrentHits));
		        checkAchievement(scoreAchieved());
		    }
		    if (!intermission) {
                // Respawns while hits + live bugs < level + START_MIN_NUM_MONSTERS, so enough bugs
                // remain to reach the kill target, and never beyond MAX_CONCURRENT_MONSTERS.
                if (variant == Variant.ARCADE) {   // for ARCADE mode, create more bugs if we're running out
				while (hits < level+Config.START_MIN_NUM_MONSTERS-bugs.size() && bugs.size() < Config.MAX_CONCURRENT_MONSTERS) {
					createOffscreenBug();
					}
				} else {  // for ENDURANCE mode arrange for level up
					levelFactor++;
					if (levelFactor > 10) {
						levelFactor = 0;
						level++;
					}
					while (bugs.size() < Config.MAX_CONCURRENT_MONSTERS) {
						createOffscreenBug();
					}
				}
		    }
		    // hits is positive here, so there is no division by zero; 9 hits and 3 misses give
		    // round(75.0) = 75. Accuracy is recomputed only on kills, so misses alone don't change
		    // it until the next kill.
		    accuracy = Math.round((hits/(hits*1f+misses))*100);
		}
	}
	
	/**
	 * Takes -1 and out-of-range numbers as "nothing earned"; otherwise it shows the name, plays a
	 * sound and reports the matching id to the controller.
	 */
	private void checkAchievement(int achievementNumber) {
		if (achievementNumber != -1 && achievementNumber < achievementIds.length) {
			showingAchievement = true;
			achievementName = achievementNames[achievementNumber];
			achievementStartTime = System.currentTimeMillis();
			controller.playSound(SoundType.ACHIEVEMENT);
			controller.achieve(achievementIds[achievementNumber]);
		}
	}

	/**
	 * Picks the caption for the highest bucket the chain has reached; chains below 3 all share the
	 * concurrent_hits_1 text.
	 */
	private void updateConcurrentHitsString() {
		if (concurrentHits >= 30) {
			concurrentHitsString = context.getResources().getString(R.string.concurrent_hits_30);
		} else if (concurrentHits >= 25) {
			concurrentHitsString = context.getResources().getString(R.string.concurrent_hits_25);
		} else if (concurrentHits >= 20) {
			concurrentHitsString = context.getResources().getString(R.string.concurrent_hits_20);
		} else if (concurrentHits >= 15) {
			concurrentHitsString = context.getResources().getString(R.string.concurrent_hits_15);
		} else if (concurrentHits >= 10) {
			concurrentHitsString = context.getResources().getString(R.string.concurrent_hits_10);
		} else if (concurrentHits >= 7) {
			concurrentHitsString = context.getResources().getString(R.string.concurrent_hits_7);
		} else if (concurrentHits >= 5) {
			concurrentHitsString = context.getResources().getString(R.string.concurrent_hits_5);
		} else if (concurrentHits >= 3) {
			concurrentHitsString = context.getResources().getString(R.string.concurrent_hits_3);
        } else if (concurrentHits >= 2) {
            concurrentHitsString = context.getResources().getString(R.string.concurrent_hits_1);
		} else {
			concurrentHitsString = context.getResources().getString(R.string.concurrent_hits_1);
		}
	}

	public String getConcurrentHitsString() {
		return concurrentHitsString;
	}

	/**
	 * Adds the kill's points to score and returns them for the floating score image; accuracy 80
	 * with no chain yet gives 80.
	 */
	private int calculateScore() {
		int points = accuracy*(concurrentHits+1);
		score += points;
		return points;
	}

	/**
	 * A score above the stored best of its variant is saved and shown as a high score.
	 */
	private void gameOver() {
		mode = GameMode.GAME_OVER;
		controller.playSound(SoundType.WAHWAH);
		// The stored best for the current variant is loaded from preferences and written back only
		// if beaten. highscore stays true until the next startGame().
		SharedPreferences prefs = PrefsUtil.getInstance(context).getPrefs();
		AchievementUtil achievements = new AchievementUtil();
		achievements.loadAchievements(prefs);
		if (variant == Variant.ARCADE && score > achievements.getHighestScoreArcade()) {
			achievements.setHighestArcadeScore(score);
			highscore = true;
		} else if (variant == Variant.ENDURANCE && score > achievements.getHighestScoreEndurance()) {
			achievements.setHighestEnduranceScore(score);
			highscore = true;
		}
		if (highscore) {
			SharedPreferences.Editor editor = prefs.edit();
			achievements.saveAchievements(editor);
			editor.commit();
		}
	}

	/**
	 * Resets per-level counters and raises the level. The boss test comes first, so a level
	 * divisible by both intervals is a boss level. Boss and intermission levels stop bonuses and
	 * wait in a SHOW_ mode for a press. Normal levels spawn bugs and run at once with the level
	 * banner. The background gets a new drift of up to ±2 per axis in every case.
	 */
	private void nextLevel() {
		bugs.clear();
		staticImages.clear();

		startTime = System.currentTimeMillis();
		levelStartTime = System.currentTimeMillis();
		lastKillTime = System.currentTimeMillis();
		hits = 0;
		misses = 0;
		level++;
		concurrentHits = 0;
		monstersToKill = level+Config.START_MIN_NUM_MONSTERS;
		showingNextLevel = false;
		if (level % Config.BOSS_INTERVAL == 0) {
			for (Bonus bonus : bonuses) {
				bonus.stop();
			}
			createBoss();
			mode = GameMode.SHOW_BOSS;
		} else if (level % Config.INTERMISSION_INTERVAL == 0) {
			for (Bonus bonus : bonuses) {
				bonus.stop();
			}
			mode = GameMode.SHOW_INTERMISSION;
		} else {
			createBugs();
			controller.playSound(SoundType.FANFARE);
			updateBackgroundResource();
			showingNextLevel = true;
			mode = GameMode.RUNNING;
		}
		backgroundImage.setSpeed(new Vector2d((float) Math.random()*4-2, (float) Math.random()*4-2));
		
		System.gc();
	}

	private void cleanupAndExit() {
		controller.cleanupAndExit();
	}

	/**
	 * Spawns level/2 bugs (level 10 gives 5, level 1 gives none) and makes that count the target,
	 * after clearing the last level's images.
	 */
	private void startIntermission() {
		staticImages.clear();
		bugs.clear();
		scoreImages.clear();
		splats.clear();

		lastKillTime = System.currentTimeMillis();
		startTime = System.currentTimeMillis();
		hits = 0;
		misses = 0;
		intermissionScore = 0;
		for (int i = 0; i < level/2; i++) {
			createIntermissionBug();
		}
		monstersToKill = bugs.size();
		controller.playSound(SoundType.RATTLE);
		mode = GameMode.INTERMISSION_RUNNING;
	}

	/**
	 * Needs createBoss() to have run in nextLevel() first, since the boss is the only bug added.
	 */
	private void startBossFight() {
		staticImages.clear();
		bugs.clear();
		scoreImages.clear();
		splats.clear();

		lastKillTime = System.currentTimeMillis();
		startTime = System.currentTimeMillis();
		hits = 0;
		misses = 0;
		intermissionScore = 0;
		bugs.add(boss);
		monstersToKill = bugs.size();
		controller.playSound(SoundType.RATTLE);
		mode = GameMode.BOSS_RUNNING;
	}

	/**
	 * bossLevel rises per boss but is capped at the factory's maximum. Speed is (base +
	 * bossLevel/2) × minSpeed, and lives are the type's lives + bossLevel + 2; at bossLevel 3 that
	 * is (base + 1.5) × minSpeed and type lives + 5. Each axis of the starting velocity is uniform
	 * in [-base, base).
	 */
	private void createBoss() {
		bossLevel++;
		if (bossLevel > monsterFactory.getMaxMonsterLevel()) {
			bossLevel = monsterFactory.getMaxMonsterLevel();
		}
		MonsterType monsterType = monsterFactory.getMonsterTypeBasedOnLevel(bossLevel-1);
		boss = new Bug(
				new Vector2d(width/2, height/2),
				(MonsterFactory.getBaseSpeedFor(monsterType)+bossLevel/2.0f)*minSpeed,
				monsterType,
				monsterFactory.getMonsterImage(monsterType),
				monsterFactory.getName(bossLevel),
                MonsterFactory.getLivesFor(monsterType)+bossLevel+2);
				boss.setSpeed(new Vector2d((float) Math.random()*boss.getBaseSpeed()*2-boss.getBaseSpeed(),
                        (float) Math.random()*boss.getBaseSpeed()*2-boss.getBaseSpeed()));
	}

	/**
	 * Resets per-game values and shows bg1, then nextLevel() lifts the level from 0 to 1. killMap
	 * and the achievement records are left as they are.
	 */
	public void startGame() {
		levelFactor = 0;
		bossLevel = 0;
		scoreImages.clear();
		splats.clear();
		
		controller.startMusic();
		score = 0;
		level = 0;
		highscore = false;
		updateBackgroundResource();
		nextLevel();
	}
	
	/**
	 * Any variant other than ARCADE uses the endurance rules.
	 */
	private void endLevelIfConditionsAreMet() {
        if (variant == Variant.ARCADE) {
		checkNormalVariantConditions();        	
        } else {
        	checkEnduranceVariantConditions();
        }
	}
	
	/**
	 * A normal level ends when hits equal the target exactly; this is checked before misses and
	 * time, so a winning kill in the final frame counts. Intermission uses the fixed
	 * MAX_NUMBER_OF_MISSES rather than maxMisses and always ends at a result screen, never at game
	 * over.
	 */
	private void checkNormalVariantConditions() {
		if (mode == GameMode.RUNNING) {
			if (hits == level+Config.START_MIN_NUM_MONSTERS) {
				nextLevel();
			} else if (misses == maxMisses || passedTime >= levelTime) {
				gameOver();
			}
		} else if (mode == GameMode.BOSS_RUNNING) {
			if (bugs.size() == 0) {
				calculateBossScore();
				mode = GameMode.SHOW_BOSS_RESULT;
			} else if (misses == maxMisses || passedTime >= levelTime) {
				gameOver();
			}
		} else if (mode == GameMode.INTERMISSION_RUNNING) {
			if (bugs.size() == 0 || misses == Config.MAX_NUMBER_OF_MISSES || passedTime >= levelTime) {
		        calculateIntermissionScore();
		        mode = GameMode.SHOW_INTERMISSION_RESULT;		        
			}
		}
	}
	
	/**
	 * Endurance only checks RUNNING for defeat; its levels rise inside resolveHitMonsters().
	 */
	private void checkEnduranceVariantConditions() {
		if (mode == GameMode.RUNNING) {
			if (misses == maxMisses || passedTime >= levelTime) {
				gameOver();
			}
		}
	}

	/**
	 * Adds accuracy × (monstersToKill − hits) to the score, plus TOTAL_CLEANUP_BONUS per hit if
	 * every bug was killed. With 5 bugs, 3 hits and accuracy 75 that is 150 with no cleanup bonus.
	 */
	private void calculateIntermissionScore() {
		intermissionScore = accuracy*(monstersToKill-hits);
		if (bugs.size() == 0) {
			totalCleanupBonus = Config.TOTAL_CLEANUP_BONUS*hits;
		} else {
			totalCleanupBonus = 0;
		}
		intermissionScore += totalCleanupBonus;
		score += intermissionScore;
	}

	private void calculateBossScore() {
		intermissionScore = bossLevel*Config.BOSS_BONUS_MULTIPLIER;
		score += intermissionScore;
	}
	
	/**
	 * Maps each listed monster type to a fixed achievement index from 14 to 27; any other type
	 * gives -1, which checkAchievement() ignores.
	 */
	private int numKillsAchieved(MonsterType monsterType) {
		return monsterType.equals(MonsterType.ANT) ? 14
			: monsterType.equals(MonsterType.BANANAFLY) ? 15
			: monsterType.equals(MonsterType.BEETLE) ? 16
			: monsterType.equals(MonsterType.FLY) ? 17
			: monsterType.equals(MonsterType.BUG) ? 18
			: monsterType.equals(MonsterType.SCISSOR) ? 19
			: monsterType.equals(MonsterType.ROACH) ? 20
			: monsterType.equals(MonsterType.FLOTT) ? 21
			: monsterType.equals(MonsterType.WASP) ? 22
			: monsterType.equals(MonsterType.SPIDER) ? 23
			: monsterType.equals(MonsterType.WATERBUG) ? 24
			: monsterType.equals(MonsterType.ASSASSIN) ? 25
			: monsterType.equals(MonsterType.BATBUG) ? 26
			: monsterType.equals(MonsterType.TARANTULA) ? 27
			: -1;
	}
	
	/**
	 * Tries the highest-numbered threshold first and returns at most one achievement (31 down to
	 * 28) per call. A tier fires when the chain exceeds it while the recorded best is still below
	 * it; the record then jumps to the chain.
	 */
	private int numConcurrentHitsAchieved(int concurrentHits) {
		int achievementNumber = -1;
		if (concurrentHits > Config.CONCURRENT_HITS_THRESHOLD_4 && achievedConcurrentHits < Config.CONCURRENT_HITS_THRESHOLD_4) {
			achievedConcurrentHits = concurrentHits;
			achievementNumber = 31;
		} else if (concurrentHits > Config.CONCURRENT_HITS_THRESHOLD_3 && achievedConcurrentHits < Config.CONCURRENT_HITS_THRESHOLD_3) {
			achievedConcurrentHits = concurrentHits;
			achievementNumber = 30;
		} else if (concurrentHits > Config.CONCURRENT_HITS_THRESHOLD_2 && achievedConcurrentHits < Config.CONCURRENT_HITS_THRESHOLD_2) {
			achievedConcurrentHits = concurrentHits;
			achievementNumber = 29;
		} else if (concurrentHits > Config.CONCURRENT_HITS_THRESHOLD_1 && achievedConcurrentHits < Config.CONCURRENT_HITS_THRESHOLD_1) {
			achievedConcurrentHits = concurrentHits;
			achievementNumber = 28;
		}
		return achievementNumber;
	}
	
	/**
	 * Same pattern as the chain check, for scores over 1, 5 and 10 million (achievements 32–34).
	 * Jumping from 0.9M to 5.2M awards only 33, and the record of 5.2M then blocks 32.
	 */
	private int scoreAchieved() {
		int achievementNumber = -1;
		if (score > 10000000 && achievedScore < 10000000) {
			achievedScore = score;
			achievementNumber = 34;
		} else if (score > 5000000 && achievedScore < 5000000) {
			achievedScore = score;
			achievementNumber = 33;
		} else if (score > 1000000 && achievedScore < 1000000) {
			achievedScore = score;
			achievementNumber = 32;
		}
		return achievementNumber;
	}
	
	/**
	 * Boss levels 1–14 map to achievements 0–13; anything higher gives -1.
	 */
	private int bossKillAchieved() {
		return bossLevel <= 14 ? bossLevel-1 : -1;
	}

	public int getIntermissionScore() {
		return intermissionScore;
	}

	/**
	 * The interrupted mode is kept unless already paused; only the three running modes actually
	 * switch to PAUSED.
	 */
	public void pauseGame() {
		if (mode != GameMode.PAUSED) {
			previousMode = mode;
		}
		if (mode == GameMode.RUNNING || mode == GameMode.INTERMISSION_RUNNING || mode == GameMode.BOSS_RUNNING) {
			pausedTimeRemaining = lastKillTime - System.currentTimeMillis();
			mode = GameMode.PAUSED;
		}
	}

	/**
	 * Both timers are set to now plus the stored offset, so the time paused does not count against
	 * the level.
	 */
	public void resumeGame() {
		mode = previousMode;
		lastKillTime = System.currentTimeMillis() + pausedTimeRemaining;
		startTime = System.currentTimeMillis() + pausedTimeRemaining;
	}

	public void initSplash() {
		createBackgroundImage();
		mode = GameMode.SHOW_SPLASH;
	}

	public void setController(GameActivity controller) {
		this.controller = controller;
	}

	public ArrayList<Bug> getBugs() {
		return bugs;
	}

	public MovingBackgroundImage getBackgroundImage() {
		return backgroundImage;
	}

	public ArrayList<Splat> getSplatImages() {
		return splats;
	}

	/**
	 * Queued so the view can drop items while iterating; update() applies the queue at its start.
	 */
	public void remove(Splat movingImage) {
		toBeRemoved.add(movingImage);
	}

	public void remove(Score score) {
		scoresToBeRemoved.add(score);
	}

	public ArrayList<StaticImage> getStaticImages() {
		return staticImages;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public GameMode getMode() {
		return mode;
	}

	public int getScore() {
		return score;
	}

	public int getLevel() {
		return level;
	}

	public boolean isHighscore() {
		return highscore;
	}

	public ArrayList<Score> getScoreImages() {
		return scoreImages;
	}

	/**
	 * Returns elapsed level time on a 0–360 scale, growing as time passes: with levelTime 4000 and
	 * passedTime 2000 it returns 180.
	 */
	public float getTimeLeft() {
		long hundredPercent = 360;
		float tick = (float) levelTime / hundredPercent;
		return (passedTime/tick);
	}

	/**
	 * In running modes it only stores the touch for update(); in every other mode a press advances
	 * the mode machine: starting the game, exiting after game over, opening a boss fight or
	 * intermission, leaving a result screen, or resuming from pause.
	 */
	public void performPress(float x, float y) {
		if (mode == GameMode.RUNNING || mode == GameMode.INTERMISSION_RUNNING || mode == GameMode.BOSS_RUNNING) {
			splatting = true;
			touchX = x;
			touchY = y;
		} else if (mode == GameMode.SHOW_SPLASH) {
			startGame();
		} else if (mode == GameMode.GAME_OVER) {
			cleanupAndExit();
		} else if (mode == GameMode.SHOW_BOSS) {
			startBossFight();
		} else if (mode == GameMode.SHOW_BOSS_RESULT) {
			scoreImages.clear();
			splats.clear();			
			// The boss achievement uses the bossLevel of the fight just won, so it must come
			// before nextLevel() can create the next boss.
			checkAchievement(bossKillAchieved());
			nextLevel();
		} else if (mode == GameMode.SHOW_INTERMISSION) {
			startIntermission();
		} else if (mode == GameMode.SHOW_INTERMISSION_RESULT) {
			scoreImages.clear();
			splats.clear();
			nextLevel();
		} else if (mode == GameMode.PAUSED) {
			resumeGame();
		}
    }

	public int getHits() {
		return hits;
	}

	public int getMonstersToKill() {
		return monstersToKill;
	}

	public int getConcurrentHits() {
		return concurrentHits;
	}

	public Bug getBoss() {
		return boss;
	}

	public boolean isShowingNextLevel() {
		return showingNextLevel;
	}

	public boolean isShowingAchievement() {
		return showingAchievement;
	}

	public String getAchievementString() {
		return achievementName;
	}
	
	/**
	 * Read when bugs are created (lives), when kills respawn bugs, and by the end-of-level checks.
	 */
	public void setVariant(Variant variant) {
		this.variant = variant;
	}

	public List<Bonus> getBonuses() {
		return bonuses;
	}

	public void setFire(boolean fire) {
		this.fire  = fire;
	}

	public void setWater(boolean water) {
		this.water = water;
	}

	public void setLife(boolean life) {
		this.life = life;
	}

	public void setSwatter(boolean swatter) {
		this.swatter = swatter;
	}

	public void setDoubler(boolean doubler) {
		this.doubler = doubler;
	}
	
	public void setSlower(boolean slower) {
		this.slower = slower;
	}
	
	public void setTimeBonus(boolean timeBonus) {
		this.timeBonus = timeBonus;
	}

	public Variant getVariant() {
		return variant;
	}
}
