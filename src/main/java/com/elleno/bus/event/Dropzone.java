/*
 * Wraps a single public boolean, enterDropzone, given at construction.
 */
package com.elleno.bus.event;

public class Dropzone {
    public boolean enterDropzone;

    public Dropzone(boolean enterDropzone) {
        this.enterDropzone = enterDropzone;
    }
}
