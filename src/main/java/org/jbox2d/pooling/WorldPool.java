/*
 * Supplies jbox2d's collision code with reusable objects, so its per-step math avoids fresh
 * allocation. Vec2, Vec3, Mat22 and AABB values come from four ordered stacks through pop and push
 * calls. Contacts for three shape pairings come from mutable stacks. Scratch arrays are cached per
 * requested length. One Distance, one Collision and one TimeOfImpact instance are built once, and
 * the last two are given this pool.
 */
package org.jbox2d.pooling;

import java.util.HashMap;

import org.jbox2d.collision.AABB;
import org.jbox2d.collision.Collision;
import org.jbox2d.collision.Distance;
import org.jbox2d.collision.TimeOfImpact;
import org.jbox2d.common.Mat22;
import org.jbox2d.common.Vec2;
import org.jbox2d.common.Vec3;
import org.jbox2d.dynamics.contacts.CircleContact;
import org.jbox2d.dynamics.contacts.Contact;
import org.jbox2d.dynamics.contacts.PolygonAndCircleContact;
import org.jbox2d.dynamics.contacts.PolygonContact;

/**
 * Default implementation of {@link IWorldPool}.
 */
public class WorldPool implements IWorldPool {

    /* cached arrays by length, and constructor arguments for the contact pools */
    private final HashMap<Integer, float[]> afloats = new HashMap<Integer, float[]>();
    private final HashMap<Integer, int[]> aints = new HashMap<Integer, int[]>();
    private final HashMap<Integer, Vec2[]> avecs = new HashMap<Integer, Vec2[]>();
    /**
     * These hold a one-parameter constructor signature taking IWorldPool and the value passed to
     * it. They are filled in the constructor before the contact stacks receive them.
     */
    private final Class<?>[] classes = new Class<?>[1];
    private final Object[] args = new Object[1];

    /* Object stacks created in the constructor. */
    private final OrderedStack<Vec2> vecs;
    private final OrderedStack<Vec3> vec3s;
    private final OrderedStack<Mat22> mats;
    private final OrderedStack<AABB> aabbs;
    private final MutableStack<Contact, PolygonContact> pcstack;
    private final MutableStack<Contact, CircleContact> ccstack;
    private final MutableStack<Contact, PolygonAndCircleContact> cpstack;

    // A set of useful algorithm classes that have to be created just once.
    private final Distance dist;
    private final Collision collision;
    private final TimeOfImpact toi;

    public WorldPool(int argStackSize, int argContainerSize) {
        // These must be set before the MutableStacks below are created, because those stacks are
        // handed these arrays.
        classes[0] = org.jbox2d.pooling.IWorldPool.class;
        args[0] = this;

        // The four value stacks all use the stack and container sizes supplied by the caller.
        vecs = new OrderedStack<Vec2>(Vec2.class, argStackSize, argContainerSize);
        vec3s = new OrderedStack<Vec3>(Vec3.class, argStackSize, argContainerSize);
        mats = new OrderedStack<Mat22>(Mat22.class, argStackSize, argContainerSize);
        aabbs = new OrderedStack<AABB>(AABB.class, argStackSize, argContainerSize);
        // Each contact stack is given an initial size of 10.
        pcstack = new MutableStack<Contact, PolygonContact>(PolygonContact.class, 10, classes, args);
        ccstack = new MutableStack<Contact, CircleContact>(CircleContact.class, 10, classes, args);
        cpstack = new MutableStack<Contact, PolygonAndCircleContact>(PolygonAndCircleContact.class, 10,
                classes, args);

        dist = new Distance();
        // These are created last, after every stack field is assigned, and they receive this pool.
        collision = new Collision(this);
        toi = new TimeOfImpact(this);
    }

    @Override
    public final IOrderedStack getAABBStack() {
        // Each getter returns the same instance on every call, so all callers share it.
        return aabbs;
    }

    @Override
    public final IDynamicStack getCircleContactStack() {
        return ccstack;
    }

    @Override
    public final Collision getCollision() {
        return collision;
    }

    @Override
    public final Distance getDistance() {
        return dist;
    }

    @Override
    public final float[] getFloatArray(int argLength) {
        // The first request for a length creates a zero-filled array. Later requests for that
        // length return the same instance, so callers asking for equal lengths share one buffer. A
        // negative length throws NegativeArraySizeException.
        if (!afloats.containsKey(argLength)) {
            afloats.put(argLength, new float[argLength]);
        }

        // This check runs only when assertions are enabled. The cached array is always created
        // with its key's length.
        assert (afloats.get(argLength).length == argLength) : "Array not built with correct length";

        return afloats.get(argLength);
    }

    @Override
    public final int[] getIntArray(int argLength) {
        if (!aints.containsKey(argLength)) {
            aints.put(argLength, new int[argLength]);
        }

        assert (aints.get(argLength).length == argLength) : "Array not built with correct length";

        return aints.get(argLength);
    }

    @Override
    public final IOrderedStack getMat22Stack() {
        return mats;
    }

    @Override
    public final IDynamicStack getPolyCircleContactStack() {
        return cpstack;
    }

    @Override
    public final IDynamicStack getPolyContactStack() {
        return pcstack;
    }

    @Override
    public final TimeOfImpact getTimeOfImpact() {
        return toi;
    }

    @Override
    public final Vec2[] getVec2Array(int argLength) {
        if (!avecs.containsKey(argLength)) {
            // Unlike the primitive arrays, every slot gets a new Vec2, so the elements are never
            // null. The cached instances are reused on later requests for the same length.
            Vec2[] ray = new Vec2[argLength];
            for (int i = 0; i < ray.length; i++) {
                ray[i] = new Vec2();
            }
            avecs.put(argLength, ray);
        }

        assert (avecs.get(argLength).length == argLength) : "Array not built with correct length";

        return avecs.get(argLength);
    }

    @Override
    public final IOrderedStack getVec2Stack() {
        return vecs;
    }

    @Override
    public final IOrderedStack getVec3Stack() {
        return vec3s;
    }

    /**
     * Each pop and push method forwards to its stack. The array forms take a count, and push takes
     * a count rather than the objects themselves.
     */
    @Override
    public final AABB popAABB() {
        return aabbs.pop();
    }

    @Override
    public final AABB[] popAABB(int argNum) {
        return aabbs.pop(argNum);
    }

    @Override
    public final Mat22 popMat22() {
        return mats.pop();
    }

    @Override
    public final Mat22[] popMat22(int argNum) {
        return mats.pop(argNum);
    }

    @Override
    public final Vec2 popVec2() {
        return vecs.pop();
    }

    @Override
    public final Vec2[] popVec2(int argNum) {
        return vecs.pop(argNum);
    }

    @Override
    public final Vec3 popVec3() {
        return vec3s.pop();

    }

    @Override
    public final Vec3[] popVec3(int argNum) {
        return vec3s.pop(argNum);
    }

    @Override
    public final void pushAABB(int argNum) {
        aabbs.push(argNum);
    }

    @Override
    public final void pushMat22(int argNum) {
        mats.push(argNum);
    }

    @Override
    public final void pushVec2(int argNum) {
        vecs.push(argNum);
    }

    @Override
    public final void pushVec3(int argNum) {
        vec3s.push(argNum);
    }

}
