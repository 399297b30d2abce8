/*
 * Reuses objects via a static pool: getInstance pops one and resets its factor, or allocates a new
 * one if the pool is empty.
 */
package com.elleno.bus.event;

import java.util.ArrayDeque;
import java.util.Deque;

public class Scaling {
    public float scaleFactor;
    private static Deque<Scaling> pool = new ArrayDeque<>();

    private Scaling(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public static Scaling getInstance(float scaleFactor) {
        Scaling scaling;

        if (pool.size() > 0) {
            scaling = pool.pop();
            scaling.scaleFactor = scaleFactor;
        } else {
            scaling = new Scaling(scaleFactor);
        }

        return scaling;
    }

    /**
     * After this call, a later getInstance may hand out and overwrite this same object.
     */
    public void recycle(){
        pool.push(this);
    }
}
