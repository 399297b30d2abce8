/*
 * Wraps a single public boolean, isInEditMode, given at construction.
 */
package com.elleno.bus.event;

public class EditMode {
    public boolean isInEditMode;

    public EditMode(boolean isInEditMode) {
        this.isInEditMode = isInEditMode;
    }
}
