package com.elleno.model;

/**
 * Message from the cast receiver that this sender was disconnected, and by whom.
 */
public class CastDisconnect {

    private boolean disconnected;
    private String who;

    public boolean isDisconnected() {
        return disconnected;
    }

    public String getWho() {
        return who;
    }
}
