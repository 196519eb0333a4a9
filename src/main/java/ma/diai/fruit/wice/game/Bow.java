/*
 * Holds the bow's place and the aim taken from a touch. aim sets the angle and pull,
 * Arrow.alignToBow reads them, release drops the pull back to zero, and draw turns the bitmap to
 * the angle.
 */
package ma.diai.fruit.wice.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The bow. A touch behind it aims: the shot goes from the touch through the bow, and the touch's
 * distance from the bow is the pull, up to MAX_PULL.
 */
public class Bow {

    static final float MAX_PULL = 100f;

    public PointF position;
    private final Bitmap bitmap;
    private float angle;
    private float pull;

    public Bow(PointF position, Bitmap bitmap) {
        this.position = position;
        this.bitmap = bitmap;
    }

    public void aim(float x, float y) {
        float dx = position.x - x, dy = position.y - y;
        angle = (float) Math.atan2(dy, dx);
        // For example, a touch 60 left of and 80 below the bow gives a distance of 100, the full
        // pull, and an angle pointing up and right.
        pull = Math.min((float) Math.hypot(dx, dy), MAX_PULL);
    }

    public float getPull() {
        return pull;
    }

    /**
     * The direction of the shot in radians, clockwise from the x axis as y points down
     */
    public float getAngle() {
        return angle;
    }

    public void release() {
        pull = 0;
    }

    public void draw(Canvas c) {
        c.save();
        c.rotate((float) Math.toDegrees(angle), position.x, position.y);
        c.drawBitmap(bitmap, null, new RectF(position.x - 12, position.y - 60,
                position.x + 12, position.y + 60), null);
        c.restore();
    }
}
