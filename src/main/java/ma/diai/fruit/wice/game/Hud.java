/*
 * Keeps the last score and lives given to update and draws them in black on a baseline 40 pixels
 * down, the score at the left and the lives at x 660.
 */
package ma.diai.fruit.wice.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Shows the score and the lives left at the top of the field.
 */
public class Hud {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int score;
    private int lives;

    public Hud(Context context) {
        paint.setColor(Color.BLACK);
        paint.setTextSize(28);
    }

    public void update(int score, int lives) {
        this.score = score;
        this.lives = lives;
    }

    public void draw(Canvas c) {
        c.drawText("Score: " + score, 20, 40, paint);
        c.drawText("Lives: " + lives, 660, 40, paint);
    }
}
