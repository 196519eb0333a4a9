/*
 * Frames draw on a plain 800 by 480 bitmap canvas, so no surface or thread is needed. GameView's
 * private fields are read and set by name through reflection, so renaming spawnInterval, fruits,
 * arrow, arrows, lives, nextBonusScore or scorePopup breaks these tests.
 */
package ma.diai.fruit.wice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import ma.diai.fruit.wice.GamePlayActivity;
import ma.diai.fruit.wice.R;
import ma.diai.fruit.wice.game.Arrow;
import ma.diai.fruit.wice.game.Fruit;

/**
 * Plays through the GameView that Play inflates, driving frames as GameThread does.
 */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

    private final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
    private GamePlayActivity activity;
    private GameView view;

    @Before
    public void play() {
        activity = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        activity.findViewById(R.id.btnPlay).performClick();
        view = (GameView) ((ViewGroup) activity.findViewById(R.id.gamePlayLayout)).getChildAt(0);
    }

    private Object get(String name) throws Exception {
        Field field = GameView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(view);
    }

    private void set(String name, int value) throws Exception {
        Field field = GameView.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(view, value);
    }

    /** Throws no fruits of its own: the test places them. */
    private void noSpawns() throws Exception {
        set("spawnInterval", -1);
    }

    @SuppressWarnings("unchecked")
    private Fruit place(float x, float y) throws Exception {
        // Speed 0 and angle 0 start the fruit at rest at (x, y), worth 5 points.
        Fruit fruit = new Fruit(new PointF(x, y), 0, 0, activity);
        ((List<Fruit>) get("fruits")).add(fruit);
        return fruit;
    }

    private void frame() {
        view.update();
        view.drawScene(canvas);
    }

    /** Drags from (x, y) and lets go there. */
    private void shoot(float x, float y) {
        // Down and up at the same point aim at that point and release at once, with no moves
        // between them.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs frames until the shot in flight has ended and a new arrow is on the bow. */
    private Arrow finishShot() throws Exception {
        Arrow shot = (Arrow) get("arrow");
        // 600 frames is about ten seconds; the assert below fails if the shot has not ended by
        // then.
        for (int i = 0; i < 600 && get("arrow") == shot; i++) {
            frame();
        }
        assertFalse(get("arrow") == shot);
        return shot;
    }

    @Test
    public void dragBehindTheBowAndReleaseLaunchesAnArrowForALife() throws Exception {
        // A touch at (300, 314) launches nothing and costs no life; one at (50, 314) does.
        shoot(300, 314);
        frame();
        assertEquals(0, ((Arrow) get("arrow")).state);
        assertEquals(20, get("lives"));

        shoot(50, 314);
        Arrow arrow = (Arrow) get("arrow");
        float start = arrow.getPosition().x;
        for (int i = 0; i < 10; i++) {
            frame();
        }
        assertEquals(2, arrow.state);
        // Ten frames carry the arrow more than 50 pixels right, and the shot has cost one life.
        assertTrue(arrow.getPosition().x > start + 50);
        assertEquals(19, get("lives"));
    }

    @Test
    public void arrowThatMeetsAFruitScoresItsPointsWithAPopup() throws Exception {
        noSpawns();
        Fruit fruit = place(400, 314);
        shoot(50, 314);
        // Frames run until points arrive, for up to about two seconds.
        for (int i = 0; i < 120 && view.score == 0; i++) {
            frame();
        }
        assertEquals(fruit.points, view.score);
        assertNotNull(get("scorePopup"));
        Arrow shot = finishShot();
        // State 4 means the arrow left the field after a hit. It carries the fruit, which is off
        // the fruits list, and a single hit gives no life back.
        assertEquals(4, shot.state);
        assertTrue(shot.hitFruits.contains(fruit));
        assertFalse(((List<?>) get("fruits")).contains(fruit));
        assertEquals(19, get("lives"));
    }

    @Test
    public void scorePastEachFiftyGivesALife() throws Exception {
        noSpawns();
        // The 5 points take the score from 50 to 55, the bonus life cancels the shot's cost, and
        // the next bonus waits at 100.
        view.score = 50;
        place(400, 314);
        shoot(50, 314);
        finishShot();
        assertEquals(55, view.score);
        assertEquals(20, get("lives"));
        assertEquals(100, get("nextBonusScore"));
    }

    @Test
    public void shotThroughTwoFruitsGivesItsLivesBack() throws Exception {
        noSpawns();
        place(300, 314);
        place(450, 314);
        shoot(50, 314);
        Arrow shot = finishShot();
        // Lives end at 21, above the starting 20; with only 10 points scored, this is not the
        // fifty bonus. The spent arrow stays in arrows.
        assertEquals(2, shot.hitFruits.size());
        assertEquals(21, get("lives"));
        assertTrue(((List<?>) get("arrows")).contains(shot));
    }

    @Test
    public void fruitsThatFallOutAreRemoved() throws Exception {
        frame();
        // Spawns are on here, so the first frame has thrown a fruit.
        Fruit first = (Fruit) ((List<?>) get("fruits")).get(0);
        for (int i = 0; i < 800 && !first.gone; i++) {
            frame();
        }
        // One more frame lets the view act on gone, which Fruit.draw sets during drawScene after
        // that frame's update.
        frame();
        assertTrue(first.gone);
        assertFalse(((List<?>) get("fruits")).contains(first));
    }

    @Test
    public void gameEndsAtNoLivesWithTheScoreAndBestShown() throws Exception {
        noSpawns();
        Fruit fruit = place(400, 314);
        shoot(50, 314);
        finishShot();
        // The first shot spent one of the 20 lives; these 19 shots spend the rest and end the
        // game.
        for (int shot = 1; shot < 20; shot++) {
            shoot(100, 214);
            finishShot();
        }
        assertNull(activity.findViewById(R.id.gamePlayLayout));
        String score = "  " + fruit.points;
        assertEquals(score, ((TextView) activity.findViewById(R.id.txtNewScore)).getText().toString());
        assertEquals(score, ((TextView) activity.findViewById(R.id.txtBestScore)).getText().toString());

        // Restart leaves the game-over screen for a new game.
        activity.findViewById(R.id.btnRestart).performClick();
        assertNull(activity.findViewById(R.id.gameOverLayout));
        assertNotNull(activity.findViewById(R.id.gamePlayLayout));
    }
}
