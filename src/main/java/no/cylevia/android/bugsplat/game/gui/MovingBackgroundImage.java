/*
 * Draws a bitmap tiled across the whole canvas and scrolls it by its speed on each draw. Scrolling
 * shifts the local matrix of a repeating BitmapShader. draw() first advances that matrix, then
 * fills the canvas with the shader paint.
 */
package no.cylevia.android.bugsplat.game.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import no.cylevia.android.bugsplat.util.Vector2d;

public class MovingBackgroundImage extends MovingImage {

    Shader overlayBitmapShader;
    Matrix overlayMatrix;
    Paint overlayPaint;

    /**
     * Scratch array for Matrix.getValues(), where index 2 holds the x translation and index 5 the
     * y translation.
     */
    float[] matrixValues = new float[9];

    public MovingBackgroundImage(Vector2d position, Vector2d speed, Bitmap image) {
        super(position, speed, image);
        overlayMatrix = new Matrix();
        overlayPaint = new Paint();
        overlayBitmapShader = new BitmapShader(image, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        overlayBitmapShader.setLocalMatrix(overlayMatrix);
        overlayPaint.setShader(overlayBitmapShader);
    }

    public void updateBackgroundPosition() {
        // Reads the shader's current matrix back into overlayMatrix before adjusting it.
        overlayBitmapShader.getLocalMatrix(overlayMatrix);
        overlayMatrix.getValues(matrixValues);
        // After the tiles shift a full width left, the matrix moves back one width. Because the
        // shader repeats, the picture looks the same and the offset stays bounded; with a width of
        // 512 it returns from -512 to 0 before this frame's step. The y check does the same for
        // downward shifts.
        if (matrixValues[2] <= -image.getWidth()) {
            //reset x position
            overlayMatrix.preTranslate(image.getWidth(), 0);
        }
        if (matrixValues[5] >= image.getHeight()) {
            //reset y position
            overlayMatrix.preTranslate(0, -image.getHeight());
        }
        overlayMatrix.preTranslate(speed.getX(), speed.getY());
        overlayBitmapShader.setLocalMatrix(overlayMatrix);
    }

    public void draw(Canvas canvas) {
        updateBackgroundPosition();
        canvas.drawPaint(overlayPaint);
    }
}
