// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): gives the sign-in screen's Intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.putExtra("serverClientId", options.serverClientId);
        intent.putExtra("requestEmail", options.requestEmail);
        return intent;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
