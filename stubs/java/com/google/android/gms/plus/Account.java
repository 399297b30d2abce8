// Stand-in for com.google.android.gms.plus.Account (Play services plus, not served): Plus.AccountApi,
// the account that the Plus client (see Plus) signed in with.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Account {

    /** The name of the account the connected client signed in with. */
    String getAccountName(GoogleApiClient googleApiClient);

    /** Forgets the account, so the next connect picks the account again. */
    void clearDefaultAccount(GoogleApiClient googleApiClient);
}
