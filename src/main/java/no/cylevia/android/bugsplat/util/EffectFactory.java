/*
 * Prepares the images for hit effects: one shared splat bitmap and score-text bitmaps. The
 * constructor sizes the text paint from the display height and builds a ring of ten blank
 * ARGB_4444 bitmaps. Each bitmap is wide enough for four X glyphs. createScoreBitmap redraws the
 * next bitmap in the ring with the points in a random color, then advances the index. A returned
 * bitmap is therefore overwritten again ten calls later.
 */
package no.cylevia.android.bugsplat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.Display;
import android.view.WindowManager;

import no.cylevia.android.bugsplat.R;

public class EffectFactory {

  /**
   * Static, so its text size and shadow are set by the most recent constructor call and shared by
   * all instances.
   */
  static final Paint text = new Paint();
  final Bitmap[] scoreBitmaps = new Bitmap[10];
  int lastScoreBitmap = 0;
  Bitmap splatBitmap;
  Bitmap scoreBitmap;
  Canvas scoreCanvas;
  
  public EffectFactory(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    int height = display.getHeight();
    // Text size is one twentieth of the display height, e.g. 40 px on an 800 px tall screen.
    text.setTextSize(height/20.0f);
    text.setAntiAlias(true);
    
    text.setFakeBoldText(true);
    text.setShadowLayer(3, 3, 3, context.getResources().getColor(R.color.shadow_color));
    
    splatBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.splat);
    // copy with mutable set to true gives an ARGB_4444 version of the splat image.
    splatBitmap = splatBitmap.copy(Bitmap.Config.ARGB_4444, true);

    // Width fits "XXXX" and height runs from ascent to descent; ascent is negative, hence the
    // minus. Wider numbers are cut off at the right edge.
    scoreBitmap = Bitmap.createBitmap((int) text.measureText("XXXX"), (int) (-text.ascent() + text.descent()), Bitmap.Config.ARGB_4444);
    for(int i=0; i<scoreBitmaps.length; i++) {
      scoreBitmaps[i] = scoreBitmap.copy(Bitmap.Config.ARGB_4444, true); 
    }    
  }
  
  public Bitmap createScoreBitmap(int points) {
    final int currentBitmap = lastScoreBitmap;
    //Replace this with a better method to avoid
    //resource contention as we flip through
    //bitmaps
    scoreCanvas = new Canvas(scoreBitmaps[currentBitmap]);
    // Clears the reused bitmap to transparent before drawing, so digits from its previous use
    // don't remain.
    scoreCanvas.drawColor(0xFFFFFFFF, PorterDuff.Mode.CLEAR);
    text.setColor(Color.rgb((int) (Math.random() * 255),(int) (Math.random() * 255),(int) (Math.random() * 255)));
    // A baseline at -ascent puts the top of the text at the bitmap's top edge.
    scoreCanvas.drawText("" + points, 0, -text.ascent(), text);
    lastScoreBitmap++;
    // Wraps the ring index from 10 back to 0.
    if(lastScoreBitmap == scoreBitmaps.length) lastScoreBitmap = 0;
    return scoreBitmaps[currentBitmap];
  }
  
  public Bitmap createSplatBitmap() {
    return splatBitmap;
  }
  
}
