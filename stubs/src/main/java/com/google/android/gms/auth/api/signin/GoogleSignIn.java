// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): reads the sign-in screen's result; it succeeds only if the Intent carries an account (an id token extra).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    // Test only: the extra of a sign-in result Intent that carries the account's id token
    public static final String EXTRA_ID_TOKEN = "idToken";

    // GoogleSignInStatusCodes.SIGN_IN_CANCELLED
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) return Tasks.forException(new ApiException(SIGN_IN_CANCELLED));
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }
}
