/*
 * Hooks that the host forwards from Activity callbacks, plus three Application-level hooks;
 * UnityActivity calls the activity hooks from its matching overrides.
 */
package com.sdk.platform.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface LifecycleInterface {

    /**
     * Also receives the activity, because this call comes before onCreate hands the activity over.
     */
    void attachBaseContext(Context base, Activity activity);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * These Application-level hooks take no activity, and UnityActivity does not call them.
     */
    public void onAppCreate(Application app);

    public void attachAppBaseContext(Context base);

    public void onAppTerminate();
}
