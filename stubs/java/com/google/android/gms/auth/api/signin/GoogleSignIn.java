// Stand-in for Google Sign-In's GoogleSignIn. No Google account exists here: a sign-in ends
// cancelled (status 12501) unless a test's own call supplies the account (setAccountForTest).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount account;

    /** For tests: the account the next sign-ins return; null makes them cancelled. */
    public static void setAccountForTest(GoogleSignInAccount signedIn) {
        account = signedIn;
    }

    /**
     * The activity and options are ignored here. Play services builds the client from them.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (account == null) {
            return new Task<>(null, new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return new Task<>(account, null);
    }
}
