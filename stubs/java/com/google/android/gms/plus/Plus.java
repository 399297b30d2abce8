// Stand-in for com.google.android.gms.plus.Plus (Play services plus, not served). Plus.API is built
// on the served 8.4.0 Api classes, so the real GoogleApiClient connects it: its client signs in with
// the first Google account ("com.google") on the device, or fails with SIGN_IN_REQUIRED when there
// is none. Plus.AccountApi gives that account's name and clears it: as in Play services, the next
// connect fails with SIGN_IN_REQUIRED and the account picker as its resolution (the one after signs in).
package com.google.android.gms.plus;

import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class Plus {

    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private static final Api.zzc<PlusClient> CLIENT_KEY = new Api.zzc<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Plus.API",
            new Api.zza<PlusClient, Api.ApiOptions.NoOptions>() {
                @Override
                public PlusClient zza(Context context, Looper looper, zzf settings, Api.ApiOptions.NoOptions options,
                                      GoogleApiClient.ConnectionCallbacks callbacks,
                                      GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new PlusClient(context, looper, callbacks, failedListener);
                }
            }, CLIENT_KEY);

    public static final Scope SCOPE_PLUS_LOGIN = new Scope(Scopes.PLUS_LOGIN);

    public static final Account AccountApi = new Account() {
        @Override
        public String getAccountName(GoogleApiClient googleApiClient) {
            return googleApiClient.zza(CLIENT_KEY).mAccountName;
        }

        @Override
        public void clearDefaultAccount(GoogleApiClient googleApiClient) {
            googleApiClient.zza(CLIENT_KEY).mAccountName = null;
            googleApiClient.zza(CLIENT_KEY).mCleared = true;
        }
    };

    private Plus() {
    }

    /** The client of Plus.API inside the real GoogleApiClient. */
    static final class PlusClient implements Api.zzb {
        private final Context mContext;
        private final Handler mHandler;
        private final GoogleApiClient.ConnectionCallbacks mCallbacks;
        private final GoogleApiClient.OnConnectionFailedListener mFailedListener;
        private boolean mConnected;
        String mAccountName;
        boolean mCleared;

        PlusClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks,
                   GoogleApiClient.OnConnectionFailedListener failedListener) {
            mContext = context;
            mHandler = new Handler(looper);
            mCallbacks = callbacks;
            mFailedListener = failedListener;
        }

        /** connect: reports on the client's looper. */
        @Override
        public void zza(final GoogleApiClient.zza report) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    android.accounts.Account[] accounts = AccountManager.get(mContext).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
                    if (accounts.length == 0 || mCleared) {
                        ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, !mCleared ? null
                                : PendingIntent.getActivity(mContext, 0, AccountManager.newChooseAccountIntent(null, null,
                                new String[] {GOOGLE_ACCOUNT_TYPE}, null, null, null, null), PendingIntent.FLAG_IMMUTABLE));
                        mCleared = false;
                        report.zza(result);
                        mFailedListener.onConnectionFailed(result);
                        return;
                    }
                    // Signs in to the first account on the device without asking, where Play
                    // services fails a connect with SIGN_IN_REQUIRED and an account picker as the
                    // resolution when the app has no default account yet.
                    mAccountName = accounts[0].name;
                    mConnected = true;
                    report.zza(new ConnectionResult(ConnectionResult.SUCCESS));
                    mCallbacks.onConnected((Bundle) null);
                }
            });
        }

        @Override
        public void disconnect() {
            mConnected = false;
        }

        @Override
        public boolean isConnected() {
            return mConnected;
        }

        @Override
        public void zza(zzp accountAccessor, Set<Scope> scopes) {
        }

        /** requiresSignIn: false, the account is picked here. */
        @Override
        public boolean zzmE() {
            return false;
        }

        @Override
        public boolean zznb() {
            return false;
        }

        @Override
        public Intent zznc() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder zzoT() {
            return null;
        }
    }
}
