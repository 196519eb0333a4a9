/*
 * Listens to JBox2D contacts and marks a Fruit hit when it first touches an Arrow in state 2; the
 * other callbacks do nothing.
 */
package ma.diai.fruit.wice.game;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.dynamics.contacts.Contact;

/**
 * Marks a fruit hit when a flying arrow touches it. The arrow is a sensor, so it goes on and one
 * shot can hit several fruits.
 */
public class CollisionListener implements ContactListener {

    @Override
    public void beginContact(Contact contact) {
        Object a = contact.getFixtureA().getBody().getUserData();
        Object b = contact.getFixtureB().getBody().getUserData();
        // Either fixture may be the arrow, so the pair is checked both ways; a pair of two fruits
        // or two arrows matches neither call.
        hit(a, b);
        hit(b, a);
    }

    private static void hit(Object arrow, Object fruit) {
        if (arrow instanceof Arrow && ((Arrow) arrow).state == 2 && fruit instanceof Fruit) {
            ((Fruit) fruit).hit = true;
        }
    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
