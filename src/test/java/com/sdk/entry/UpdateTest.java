package com.sdk.entry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.Button;

import com.sdk.GameTest;
import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.update.UpdateManager;
import com.sdk.platform.update.kit.InstallKit;
import com.sdk.platform.update.net.ApkDownloader;
import com.sdk.stub.Looping;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends GameTest {

    /** The launch answer carries this update; the game starts and calls initSDK; the update dialog shows. */
    private AlertDialog updateDialog(int id, boolean force, boolean store) {
        server.update(id, force, store);
        startGame();
        UnityGameBridge.initSDK();
        return dialog("New Version Available");
    }

    private AlertDialog dialog(String title) {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
        return (AlertDialog) dialog;
    }

    private String url(int id) {
        return server.url("/download/app-" + id + ".apk");
    }

    private Intent awaitInstall() {
        Intent[] started = new Intent[1];
        idleUntil(() -> {
            Intent i = shadowOf(game).getNextStartedActivity();
            if (i != null && "application/vnd.android.package-archive".equals(i.getType())) started[0] = i;
            return started[0] != null;
        });
        assertNotNull("no install intent", started[0]);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        return started[0];
    }

    /** The downloaded apk (ApkDownloader.getSaveParentDir) */
    private File apk(int id) {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? app.getExternalCacheDir() : app.getCacheDir(), "apk");
        return new File(dir, InstallKit.md5(url(id)) + ".apk");
    }

    /** The install URI, as the installer reads it through PlatformProvider, names the file and its size;
     *  once any chmod has ended, the installer can read the apk and no other app can write it or its folder. */
    private void assertInstalls(int id) throws Exception {
        Uri uri = awaitInstall().getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.sdk.platform.provider.PlatformProvider", uri.getAuthority());
        try (Cursor c = game.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(apk(id).getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(server.apk.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertArrayEquals(server.apk, Files.readAllBytes(apk(id).toPath()));
        idleUntil(() -> ProcessHandle.current().children().count() == 0);
        assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk(id).toPath())));
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk(id).getParentFile().toPath())));
    }

    /** An earlier download stopped after {@code saved} bytes: the position is saved and, with {@code file}, the file has its full length. */
    private void savedPart(int id, int saved, boolean file) throws Exception {
        apk(id).getParentFile().mkdirs();
        if (file) try (RandomAccessFile f = new RandomAccessFile(apk(id), "rw")) {
            f.setLength(server.apk.length);
            f.write(Arrays.copyOf(server.apk, saved));
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("game_update_progress", Context.MODE_PRIVATE)
                .edit().putLong(InstallKit.md5(url(id)), saved).commit();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void optionalUpdateNextTimeGoesOnWithInit() {
        AlertDialog dialog = updateDialog(1, false, false);
        assertEquals("Version 1 is ready", String.valueOf(shadowOf(dialog).getMessage()));
        assertNull("init waits for the player's answer", message("INIT"));

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(0, await("INIT").optInt("code", -1));
    }

    @Test
    public void apkUpdateOnMobileDataWarnsThenDownloadsAndStartsTheInstall() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        updateDialog(2, false, false).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialog("Mobile Data Warning").getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertInstalls(2);
        assertNotNull(server.last("/download/app-2.apk"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void partDownloadedApkResumesFromTheSavedPosition() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        int saved = 20000;
        savedPart(3, saved, true);

        updateDialog(3, false, false).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // on Wi-Fi no warning: straight to the resume question
        dialog("Resume Download").getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertInstalls(3);
        assertEquals("bytes=" + saved + "-" + server.apk.length, server.last("/download/app-3.apk").headers.get("Range"));
    }

    @Test
    public void resumeThatGetsTheWholeApkWritesItFromTheStart() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        savedPart(7, 20000, true);
        server.apkWhole = true;
        updateDialog(7, false, false).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialog("Resume Download").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertInstalls(7);
    }

    @Test
    public void savedPositionWithoutItsFileDownloadsTheWholeApk() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        savedPart(8, 20000, false);
        updateDialog(8, false, false).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertInstalls(8);
        assertNull(server.last("/download/app-8.apk").headers.get("Range"));
    }

    @Test
    public void pauseStopsTheDownloadAndResumeContinuesFromTheSavedPosition() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        server.apk = new byte[512 * 1024];
        new Random(6).nextBytes(server.apk);
        server.apkBytesPerTenth = 16 * 1024; // 3.2 s in all
        SharedPreferences progress = RuntimeEnvironment.getApplication().getSharedPreferences("game_update_progress", Context.MODE_PRIVATE);
        updateDialog(6, false, false).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> progress.getLong(InstallKit.md5(url(6)), 0) > 0);
        Button pause = ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL);
        pause.performClick();
        assertEquals("Resume", pause.getText().toString());

        Looping.until(() -> false, 3000); // longer than the rest of the download would take
        assertNull("no install while paused", shadowOf(game).getNextStartedActivity());
        long saved = progress.getLong(InstallKit.md5(url(6)), 0);
        assertTrue(saved < server.apk.length);
        pause.performClick();
        assertInstalls(6);
        assertEquals("bytes=" + saved + "-" + server.apk.length, server.last("/download/app-6.apk").headers.get("Range"));
    }

    @Test
    public void resumeRightAfterPauseOrASecondStartKeepsOneDownloadGoing() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        server.apkHeadersDelay = 1000;
        updateDialog(9, false, false).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Button pause = ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL);
        idleUntil(() -> server.last("/download/app-9.apk") != null);
        pause.performClick();
        pause.performClick(); // resumed while the paused download still waits for the answer
        ApkDownloader downloader = ReflectionHelpers.getField(ReflectionHelpers.getField(UpdateManager.me(), "updateUI"), "downloader");
        downloader.startDownload(); // a second start while it runs
        assertInstalls(9);
    }

    @Test
    public void storeUpdateOpensTheDownloadUrl() {
        updateDialog(4, false, true).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url(4), view.getDataString());
    }

    @Test
    public void forcedUpdateHasNoNextTime() {
        AlertDialog dialog = updateDialog(5, true, false);
        assertEquals("Exit Game", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertNull(message("INIT"));
    }
}
