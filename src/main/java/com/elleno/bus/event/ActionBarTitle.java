/*
 * Event object holding one title string in a public, mutable field.
 */
package com.elleno.bus.event;

public class ActionBarTitle {
    public String title;

    public ActionBarTitle(String title) {
        this.title = title;
    }
}
