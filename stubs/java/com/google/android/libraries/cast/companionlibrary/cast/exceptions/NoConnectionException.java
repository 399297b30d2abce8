// Stand-in for the Cast Companion Library's NoConnectionException (not served): a checked exception the
// app's cast code catches.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class NoConnectionException extends Exception {

    public NoConnectionException() {
    }

    public NoConnectionException(String detailMessage) {
        super(detailMessage);
    }
}
