package no.cylevia.android.bugsplat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes drawables at the size they are shown.
 */
public class BackgroundFactory {

  public BackgroundFactory(Context context) {
  }

  /**
   * Subsamples by the largest power of two that keeps the image at least the requested size, so
   * no more pixels are decoded than needed, then scales it to exactly reqWidth by reqHeight.
   */
  public static Bitmap getOptimalImage(Context context, int resId, int reqWidth, int reqHeight) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(context.getResources(), resId, options);
    options.inSampleSize = 1;
    while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
        && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
      options.inSampleSize *= 2;
    }
    options.inJustDecodeBounds = false;
    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
    return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
  }
}
