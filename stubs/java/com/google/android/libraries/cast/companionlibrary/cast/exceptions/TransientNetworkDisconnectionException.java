// Stand-in for the Cast Companion Library's TransientNetworkDisconnectionException (not served): a checked exception the
// app's cast code catches.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {

    public TransientNetworkDisconnectionException() {
    }

    public TransientNetworkDisconnectionException(String detailMessage) {
        super(detailMessage);
    }
}
