/* Stand-in for MPAndroidChart ObjectPool (not served): a small object pool so the chart jobs' static pools exist; only the members this app calls. */
package com.github.mikephil.charting.utils;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool<T extends ObjectPool.Poolable> {

    private final int capacity;
    private final T modelObject;
    private final List<T> free;

    private ObjectPool(int capacity, T modelObject) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity must be > 0");
        }
        this.capacity = capacity;
        this.modelObject = modelObject;
        this.free = new ArrayList<T>(capacity);
    }

    public static synchronized <T extends Poolable> ObjectPool<T> create(int capacity, T modelObject) {
        return new ObjectPool<T>(capacity, modelObject);
    }

    /** A pooled instance, or a fresh one made from the model object. */
    @SuppressWarnings("unchecked")
    public synchronized T get() {
        if (!free.isEmpty()) {
            return free.remove(free.size() - 1);
        }
        return (T) modelObject.instantiate();
    }

    public synchronized void recycle(T object) {
        if (object != null && free.size() < capacity && !free.contains(object)) {
            free.add(object);
        }
    }

    public int getPoolCapacity() {
        return capacity;
    }

    public synchronized int getPoolCount() {
        return free.size();
    }

    /** Objects kept in a pool must be able to make a new one of their kind. */
    public abstract static class Poolable {
        protected abstract Poolable instantiate();
    }
}
