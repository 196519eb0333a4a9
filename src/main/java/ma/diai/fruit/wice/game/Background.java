/*
 * Draws one bitmap stretched over an 800 by 480 rectangle whose top left is the given position;
 * the rectangle is fixed at construction.
 */
package ma.diai.fruit.wice.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The picture behind the game, filling the 800x480 field from its position.
 */
public class Background {

    private final Bitmap bitmap;
    private final RectF field;

    public Background(Bitmap bitmap, PointF position) {
        this.bitmap = bitmap;
        field = new RectF(position.x, position.y, position.x + 800, position.y + 480);
    }

    public void draw(Canvas c) {
        // A null source rectangle draws the whole bitmap.
        c.drawBitmap(bitmap, null, field, null);
    }
}
