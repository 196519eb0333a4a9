/*
 * A text whose update moves its point up one pixel and counts a frame. After 60 updates, 60 pixels
 * higher, finished turns true; draw only writes the text at the current point.
 */
package ma.diai.fruit.wice.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * A text that rises from where points were won and is finished after about a second.
 */
public class ScorePopup {

    private static final int FRAMES = 60;

    public boolean finished;
    private final PointF position;
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frames;

    public ScorePopup(PointF position, String text) {
        this.position = position;
        this.text = text;
        paint.setColor(Color.rgb(183, 28, 28));
        paint.setTextSize(32);
    }

    public void update() {
        // The PointF given to the constructor is stored without a copy, so the caller's point
        // moves too.
        position.y -= 1;
        finished = ++frames >= FRAMES;
    }

    public void draw(Canvas c) {
        c.drawText(text, position.x, position.y, paint);
    }
}
