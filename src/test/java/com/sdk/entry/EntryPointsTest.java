package com.sdk.entry;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.facebook.FacebookSdk;
import com.sdk.GameTest;
import com.sdk.channel.ChannelApplication;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.unity.UnityActivity;
import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.base.BaseGameActivity;
import com.sdk.platform.base.BasePlugin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EntryPointsTest extends GameTest {

    /** A plugin that writes down every call the Core hands it. */
    static class Recorder extends BasePlugin {
        final List<String> calls = new ArrayList<>();

        @Override public String pluginName() { return "Recorder"; }
        @Override public void initSDK() { }
        @Override public void onAppCreate(Application application) { calls.add("onAppCreate"); }
        @Override protected void onCreate(Activity activity, Bundle savedInstanceState) { calls.add("onCreate"); }
        @Override public void onStart() { calls.add("onStart"); }
        @Override public void onRestart() { calls.add("onRestart"); }
        @Override public void onResume() { calls.add("onResume"); }
        @Override public void onPause() { calls.add("onPause"); }
        @Override public void onStop() { calls.add("onStop"); }
        @Override public void onDestroy() { calls.add("onDestroy"); }
        @Override public void onAppTerminate() { calls.add("onAppTerminate"); }
        @Override public void onSaveInstanceState(Bundle outState) { calls.add("onSaveInstanceState"); }
        @Override public void onRestoreInstanceState(Bundle savedState) { calls.add("onRestoreInstanceState"); }
        @Override public void onConfigurationChanged(Configuration newConfig) { calls.add("onConfigurationChanged"); }
        @Override public void onRequestPermissionsResult(int code, String[] permissions, int[] results) { calls.add("onRequestPermissionsResult:" + code); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult:" + requestCode); }
        @Override public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
    }

    /** The plugins the app found at create (PluginsMap's registry). */
    private static Map<String, BasePlugin> plugins() {
        Object pluginsMap = ReflectionHelpers.getField(SDKPlatform.lifecycle(), "pluginsMap");
        return ReflectionHelpers.getField(pluginsMap, "map");
    }

    private static Recorder recorder() {
        Recorder recorder = new Recorder();
        plugins().put(recorder.pluginName(), recorder);
        return recorder;
    }

    @Test
    public void applicationStartsTheCoreAndTerminateReachesThePlugins() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ChannelApplication);
        // attachAppBaseContext: PlatformConfig loaded, the template set the Facebook ids from it
        Object config = ReflectionHelpers.getField(SDKPlatform.lifecycle(), "config");
        assertNotNull(config);
        assertEquals("100200300", FacebookSdk.getApplicationId());
        // onAppCreate: the plugins were found and registered
        assertTrue(plugins().keySet().toString(), plugins().keySet().containsAll(Arrays.asList("Adjust", "AppsFlyer")));

        Recorder recorder = recorder();
        app.onTerminate();
        assertEquals(Arrays.asList("onAppTerminate"), recorder.calls);
    }

    @Test
    public void unityActivityForwardsEveryCallAndBackAsksToExit() {
        Activity splash = Robolectric.buildActivity(com.sdk.platform.SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        forwardsEveryCall(Robolectric.buildActivity(UnityActivity.class, intent));
    }

    @Test
    public void baseGameActivityForwardsEveryCallAndBackAsksToExit() {
        forwardsEveryCall(Robolectric.buildActivity(BaseGameActivity.class));
    }

    private void forwardsEveryCall(ActivityController<? extends Activity> controller) {
        Recorder recorder = recorder();
        Adjust.resumed = false;
        Activity activity = controller.setup().get();
        assertTrue("Adjust.onResume", Adjust.resumed);
        controller.pause();
        assertFalse("Adjust.onPause", Adjust.resumed);
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, new Intent());
        activity.onRequestPermissionsResult(8, new String[]{"p"}, new int[]{0});
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        controller.newIntent(new Intent("x")).saveInstanceState(new Bundle()).stop().restart()
                .restoreInstanceState(new Bundle()).resume();
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit != null && exit.isShowing() && hasText(exit.getWindow().getDecorView(), "Exit the game?"));
        exit.dismiss();
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onActivityResult:7",
                "onRequestPermissionsResult:8", "onConfigurationChanged", "onNewIntent", "onSaveInstanceState",
                "onStop", "onRestart", "onStart", "onRestoreInstanceState", "onResume", "onPause", "onStop", "onDestroy"),
                recorder.calls);
    }

    @Test
    public void overseaSplashCoversTheGameUntilInit() {
        startGame();
        assertTrue(game.getIntent().getBooleanExtra("PLATFORM_SPLASH", false));
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        View cover = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(cover instanceof ImageView && cover.isClickable());

        UnityGameBridge.initSDK();
        await("INIT");
        assertNull(cover.getParent());
    }

    @Test
    public void channelSplashOpensTheGameWithoutOverseaSplash() {
        ActivityController<com.sdk.channel.SplashActivity> splash = Robolectric.buildActivity(com.sdk.channel.SplashActivity.class).setup();
        Intent intent = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(UnityActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.hasExtra("PLATFORM_SPLASH"));
        assertTrue(splash.get().isFinishing());

        game = Robolectric.buildActivity(UnityActivity.class, intent).setup().get();
        assertNull(ReflectionHelpers.getField(SDKPlatform.lifecycle(), "overseaSplash"));
        assertSame(game, ReflectionHelpers.getField(SDKPlatform.lifecycle(), "activity"));
    }

    @Test
    public void providerServesNoFileOutsideItsRoots() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "notes.txt").toPath(), new byte[3]);
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".provider.PlatformProvider/cache/../files/notes.txt");
        assertThrows(SecurityException.class, () -> app.getContentResolver().query(uri, null, null, null, null));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
