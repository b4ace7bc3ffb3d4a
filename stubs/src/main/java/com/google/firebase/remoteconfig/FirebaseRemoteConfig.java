// Stand-in for Firebase Remote Config: only Google's servers hold the config, so the fetch fails and values are the defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new Exception("Remote Config fetch failed: no Firebase backend"));
    }

    // the default for a key with no value
    public boolean getBoolean(String key) {
        return false;
    }
}
