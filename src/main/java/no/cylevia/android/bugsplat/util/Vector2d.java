package no.cylevia.android.bugsplat.util;

/**
 * A float x/y pair. add, subtract, multiply and set change this vector and return it, so calls
 * chain; copy and getNormalized return new vectors.
 */
public class Vector2d {

  private float x;
  private float y;

  public Vector2d(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  public Vector2d set(Vector2d other) {
    x = other.x;
    y = other.y;
    return this;
  }

  public Vector2d add(Vector2d other) {
    x += other.x;
    y += other.y;
    return this;
  }

  public Vector2d subtract(Vector2d other) {
    x -= other.x;
    y -= other.y;
    return this;
  }

  public Vector2d multiply(float factor) {
    x *= factor;
    y *= factor;
    return this;
  }

  public Vector2d copy() {
    return new Vector2d(x, y);
  }

  /**
   * A zero vector has no direction, so it gives a zero vector.
   */
  public Vector2d getNormalized() {
    float length = (float) Math.sqrt(x * x + y * y);
    return length == 0 ? new Vector2d(0, 0) : new Vector2d(x / length, y / length);
  }
}
