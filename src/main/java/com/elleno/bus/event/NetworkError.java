package com.elleno.bus.event;

/**
 * Bus event for network errors.
 */
public class NetworkError {
}
