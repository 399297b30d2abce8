/*
 * Wraps a single public boolean, isScaling, given at construction.
 */
package com.elleno.bus.event;

public class ScaleEvent {
    public boolean isScaling;

    public ScaleEvent(boolean isScaling){
        this.isScaling = isScaling;
    }
}
