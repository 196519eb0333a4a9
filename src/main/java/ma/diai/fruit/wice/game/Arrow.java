/*
 * Moves one arrow from the bow into the JBox2D world and back out. alignToBow places it from the
 * Bow's angle and pull, and launch turns it into a sensor body. Each draw reads the body back into
 * pixels, ends the shot once the arrow leaves the field, advances any fade and carries the hit
 * fruits along the shaft. state and hitFruits are public for the caller to set and fill, and bow
 * must be set before alignToBow.
 */
package ma.diai.fruit.wice.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

import java.util.ArrayList;
import java.util.List;

import ma.diai.fruit.wice.view.GameView;

/**
 * An arrow, in the states GameView gives it: 0 on the bow, 1 released, 2 flying as a body in
 * GameView.world, 3 (no fruit hit) or 4 (a fruit hit) once it has left the field, 5 fading out a
 * step each draw and 6 faded out.
 */
public class Arrow {

    static final float LENGTH = 80f;
    /** From the bow's centre back to the arrow's centre when the bow is not pulled. */
    private static final float REST = 34f;
    /** Launch speed in units a second for each design pixel of pull. */
    private static final float SPEED_PER_PULL = 1.1f;
    private static final int FADE_STEPS = 30;

    public Bow bow;
    public int state;
    public int age;
    public int fadeStep;
    /** The fruits it hit, riding on its head. */
    public List<Fruit> hitFruits = new ArrayList<Fruit>();
    private final PointF position;
    private float angle;
    private Bitmap bitmap;
    private Body body;
    private final Paint paint = new Paint();

    public Arrow(PointF position, Bitmap bitmap) {
        this.position = position;
        this.bitmap = bitmap;
    }

    public PointF getPosition() {
        return position;
    }

    /**
     * Puts the arrow on the bow, at its angle and drawn back by its pull
     */
    public void alignToBow() {
        angle = bow.getAngle();
        float back = REST + bow.getPull();
        // For example, angle 0 and pull 100 put the arrow's centre 134 pixels left of the bow's
        // centre; a released bow gives REST alone.
        position.set(bow.position.x - back * (float) Math.cos(angle),
                bow.position.y - back * (float) Math.sin(angle));
    }

    /**
     * Makes the arrow a body flying along the angle, faster the further the bow was pulled. It is
     * a sensor: it goes on through the fruits it hits.
     */
    public void launch(PointF position, float pull, float angle, Bitmap bitmap) {
        this.bitmap = bitmap;
        // The speed is in world units a second, not pixels: the full pull of 100 gives 110 units,
        // which is 440 pixels a second.
        float speed = pull * SPEED_PER_PULL;
        BodyDef def = new BodyDef();
        def.type = BodyType.DYNAMIC;
        def.position.set(position.x / Fruit.SCALE, position.y / Fruit.SCALE);
        def.angle = angle;
        def.linearVelocity.set((float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed);
        // userData lets CollisionListener tell this arrow's body from a fruit's.
        def.userData = this;
        body = GameView.world.createBody(def);
        PolygonShape shape = new PolygonShape();
        // Half-extents of 10 by 0.5 units make an 80 by 4 pixel box.
        shape.setAsBox(LENGTH / 2 / Fruit.SCALE, 2 / Fruit.SCALE);
        FixtureDef fixture = new FixtureDef();
        fixture.shape = shape;
        fixture.density = 1f;
        fixture.isSensor = true;
        body.createFixture(fixture);
    }

    public void draw(Canvas c) {
        if (body != null) {
            Vec2 p = body.getPosition(), v = body.getLinearVelocity();
            position.set(p.x * Fruit.SCALE, p.y * Fruit.SCALE);
            // Facing the velocity keeps the drawn arrow turned along its path as the body's
            // direction changes.
            angle = (float) Math.atan2(v.y, v.x);
            // The shot ends once the whole arrow is out of the field.
            if (position.x < -LENGTH || position.x > 800 + LENGTH
                    || position.y < -LENGTH || position.y > 480 + LENGTH) {
                state = hitFruits.isEmpty() ? 3 : 4;
                // Once the body is gone, later draws skip this block and keep the last position
                // and angle.
                body.getWorld().destroyBody(body);
                body = null;
            }
        }
        if (state == 5) {
            fadeStep++;
            if (fadeStep >= FADE_STEPS) {
                state = 6;
            }
        }
        // Alpha falls in whole steps: fadeStep 0 gives 255, 15 gives 127, and 30 or more gives 0.
        paint.setAlpha(255 * Math.max(FADE_STEPS - fadeStep, 0) / FADE_STEPS);

        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        c.save();
        c.rotate((float) Math.toDegrees(angle), position.x, position.y);
        // Rotating the canvas about the centre lets the bitmap be drawn as an unrotated 80 by 6
        // rectangle.
        c.drawBitmap(bitmap, null, new RectF(position.x - LENGTH / 2, position.y - 3,
                position.x + LENGTH / 2, position.y + 3), paint);
        c.restore();
        for (int i = 0; i < hitFruits.size(); i++) {
            Fruit fruit = hitFruits.get(i);
            // A hit fruit leaves the world the first time it is carried; destroy does nothing on
            // later calls.
            fruit.destroy();
            // The first fruit sits on the head, 40 pixels ahead of the centre, and each next one
            // sits 24 pixels further back: 40, 16, -8.
            float along = LENGTH / 2 - i * Fruit.RADIUS;
            fruit.position.set(position.x + along * cos, position.y + along * sin);
            fruit.draw(c);
        }
    }
}
