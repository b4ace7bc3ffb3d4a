// Stand-in for Firebase (com.google.firebase): keeps the context it was initialized with.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    // the context given to initializeApp, null before
    public static volatile Context context;

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context appContext) {
        context = appContext;
        return new FirebaseApp();
    }
}
