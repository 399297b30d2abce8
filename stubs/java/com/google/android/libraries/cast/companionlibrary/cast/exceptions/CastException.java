// Stand-in for the Cast Companion Library's CastException (not served): a checked exception the
// app's cast code catches.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class CastException extends Exception {

    public CastException() {
    }

    public CastException(String detailMessage) {
        super(detailMessage);
    }
}
