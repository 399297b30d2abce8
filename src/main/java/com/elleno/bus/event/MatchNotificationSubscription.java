package com.elleno.bus.event;

/**
 * Bus event for match notification subscription changes.
 */
public class MatchNotificationSubscription {
}
