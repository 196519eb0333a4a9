/*
 * Turns a throw in pixels into a round JBox2D body and reads it back. The constructor converts
 * position and velocity to world units and scores the throw. draw copies the body's position back
 * in pixels and flags the fruit gone below the field. destroy takes the body out of the world,
 * after which draw keeps whatever position the caller sets.
 */
package ma.diai.fruit.wice.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

import ma.diai.fruit.wice.R;
import ma.diai.fruit.wice.view.GameView;

/**
 * A fruit thrown from its position as a round body in GameView.world. Each draw moves position to
 * the body, and the fruit is gone once it has fallen out below the field.
 */
public class Fruit {

    /**
     * Design pixels per JBox2D unit. Box2D moves a body at most 2 units a step, so the fastest
     * arrow (440 pixels a second) stays under that limit.
     */
    static final float SCALE = 4f;
    static final float RADIUS = 24f;

    public PointF position;
    public int points;
    public boolean hit;
    public boolean gone;
    private final Bitmap bitmap;
    private Body body;

    /**
     * @param speed in design pixels a second
     * @param angle in radians, clockwise from the x axis as y points down
     */
    public Fruit(PointF position, float speed, float angle, Context context) {
        // This is a copy, so the body's moves never change the caller's PointF.
        this.position = new PointF(position.x, position.y);
        // Faster throws fly higher and score more: 15 to 25 for GameView's 150 to 240.
        points = 5 * (1 + (int) (speed / 60f));
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fruit);

        BodyDef def = new BodyDef();
        def.type = BodyType.DYNAMIC;
        def.position.set(position.x / SCALE, position.y / SCALE);
        // Speed is divided by SCALE into units a second: 240 pixels a second becomes 60, and a
        // throw at speed 0 starts at rest and is worth 5 points.
        def.linearVelocity.set((float) Math.cos(angle) * speed / SCALE,
                (float) Math.sin(angle) * speed / SCALE);
        // userData is how CollisionListener finds this fruit from a contact.
        def.userData = this;
        body = GameView.world.createBody(def);
        CircleShape shape = new CircleShape();
        // A radius of 24 pixels becomes 6 units.
        shape.m_radius = RADIUS / SCALE;
        FixtureDef fixture = new FixtureDef();
        fixture.shape = shape;
        fixture.density = 1f;
        // Fruits share a negative group, so they pass through one another.
        fixture.filter.groupIndex = -1;
        body.createFixture(fixture);
    }

    public void destroy() {
        if (body != null) {
            body.getWorld().destroyBody(body);
            body = null;
        }
    }

    public void draw(Canvas c) {
        if (body != null) {
            Vec2 p = body.getPosition();
            position.set(p.x * SCALE, p.y * SCALE);
            // gone means the whole fruit is below the field, with its centre past y 504; it stops
            // changing once the body is destroyed.
            gone = position.y - RADIUS > 480;
        }
        c.drawBitmap(bitmap, null, new RectF(position.x - RADIUS, position.y - RADIUS,
                position.x + RADIUS, position.y + RADIUS), null);
    }
}
