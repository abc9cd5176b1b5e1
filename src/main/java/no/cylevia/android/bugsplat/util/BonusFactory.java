/*
 * Creates Bonus objects from two bitmaps decoded in the constructor. The bitmaps are kept in
 * static fields, so all instances share the pair decoded most recently. createRandomBonus picks
 * FIRE one time in five and WATER otherwise.
 */
package no.cylevia.android.bugsplat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import no.cylevia.android.bugsplat.R;
import no.cylevia.android.bugsplat.game.GameEnums;
import no.cylevia.android.bugsplat.game.gui.Bonus;

public class BonusFactory {

  static Bitmap fireBitmap;
  static Bitmap waterBitmap;
  
  public BonusFactory(Context context) {
    fireBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fire);
    waterBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.water);
  }
  
  
  public Bonus createBonus(Vector2d position, GameEnums.BonusType bonusType) {
    return new Bonus(position, getBonusBitmap(bonusType), bonusType);
  }  
    
  public Bonus createRandomBonus(Vector2d position) {
    // Math.random()*5 truncated gives 0 to 4 with equal chance; only 0 picks FIRE, so FIRE comes
    // about 20% of the time.
    if(((int) (Math.random() * 5)) < 1) return createBonus(position, GameEnums.BonusType.FIRE);
    else return createBonus(position, GameEnums.BonusType.WATER);
  }
  
  /**
   * Any bonus type other than FIRE or WATER throws a RuntimeException.
   */
  public Bitmap getBonusBitmap(GameEnums.BonusType bonusType) {
    if(bonusType == GameEnums.BonusType.FIRE) return fireBitmap;
    else if(bonusType == GameEnums.BonusType.WATER) return waterBitmap;
    else throw new RuntimeException("You are a stupid coder");
  }
}
