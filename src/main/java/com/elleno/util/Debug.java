/*
 * Provides print hooks whose empty bodies discard every message.
 */
package com.elleno.util;

public class Debug {

    public static void print(String message) {
    }

    public static void print(String logtag, String message) {
    }
}
