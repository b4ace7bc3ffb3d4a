/*
 * Downloads one APK into a cache directory on a background thread, resuming from the byte offset
 * saved in the inherited ShareConfig store under saveName. startDownload fires onStart, then
 * starts a Timer and a worker thread. The worker writes into a preallocated RandomAccessFile and
 * updates volatile counters, while the timer saves the offset every 500 ms and posts onLoading on
 * the UI thread. Completion and errors are also posted to the UI thread. stopDownload interrupts
 * the worker and cancels the timer, keeping the saved offset for the next start; reset clears it
 * so the next start begins at zero.
 */
package com.sdk.platform.update.net;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ShareConfig;
import com.sdk.platform.update.callback.DownloadCallBack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class ApkDownloader extends ShareConfig{
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 10000;
    private final Activity activity;
    private final String httpUrl;
    private final String saveName;
    private final DownloadCallBack downloadCallBack;
    private final File parentDir;
    //属性设计
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Non-null while a download runs, which makes startDownload refuse a second start; cleared by
     * stopDownload or by the worker's finally block, so it is volatile.
     */
    private volatile Thread downloadThread;

    public ApkDownloader(Activity activity, String httpUrl, String saveName, DownloadCallBack downloadCallBack) {
        super(activity,"game_update_progress",Context.MODE_PRIVATE);
        this.activity = activity;
        this.httpUrl = httpUrl;
        this.saveName = saveName;
        this.downloadCallBack = downloadCallBack;
        this.parentDir = getSaveParentDir(activity);
    }

    /**
     * Checks existence only; because a download preallocates the file at full length, this is true
     * as soon as a download has started, whether or not it finished.
     */
    public boolean alreadyDownload() {
        return new File(parentDir, saveName + ".apk").exists();
    }

    /**
     * Drops the saved offset, so the next startDownload takes the fresh-download branch and
     * rewrites the file from byte 0.
     */
    public void reset(){
        remove(saveName);
    }

    public void startDownload() {
        if (TextUtils.isEmpty(httpUrl) || downloadThread != null) return;
        if (!parentDir.exists()) {
            // If the directory cannot be created the method returns with no onStart or onFail.
            if (!parentDir.mkdirs()) return;
        }
        final File apkFile = new File(parentDir, saveName + ".apk");
        //回调下载开始
        if (downloadCallBack != null) {
            PlatformLog.d("开始下载");
            // Runs on the calling thread, before the timer and worker begin.
            downloadCallBack.onStart();
        }
        initTimer();
        //下载线程开启
        if(downloadThread == null) {
            downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream is = null;
                    RandomAccessFile rasf = null;
                    HttpURLConnection conn = null;
                    // 下载的长度
                    long threadLength = 0;
                    try {
                        // Read before the RandomAccessFile is opened, because mode "rwd" creates a
                        // missing file and the check would then always be true.
                        boolean exists = apkFile.exists();
                        rasf = new RandomAccessFile(apkFile, "rwd");
                        URL url = new URL(httpUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(CONNECT_TIMEOUT);
                        conn.setReadTimeout(READ_TIMEOUT);
                        long currentLength = getLong(saveName, 0L);
                        PlatformLog.d("上次已下载："+currentLength);
                        // Starts over when no offset was saved or the file is gone: the old offset
                        // is cleared and the file is sized from Content-Length, e.g. 5,000,000
                        // bytes preallocated and written from 0.
                        if (currentLength == 0 || !exists) { // 重新下载
                            remove(saveName);
                            fileLength = conn.getContentLength();
                            rasf.setLength(fileLength);
                            rasf.seek(0);
                        }else {//继续下载
                            // The file was preallocated on the first run, so its length stands for
                            // the full size; the Range header asks for the bytes from the saved
                            // offset on.
                            fileLength = rasf.length();
                            rasf.seek(currentLength);
                            conn.setRequestProperty("Range", "bytes=" + currentLength + "-" + rasf.length());
                        }
                        is = conn.getInputStream();
                        // Any reply other than 206 Partial Content carries the whole file, so
                        // writing restarts at byte 0 and counting starts at zero.
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {//服务器发来整个文件，从头写入
                            currentLength = 0;
                            rasf.seek(0);
                        }
                        threadLength = currentLength;
                        conn.connect(); 

                        // A zero or negative size reports onFail on the UI thread and stops; the
                        // finally block still closes the streams and stops the timer.
                        if (fileLength <= 0) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (downloadCallBack != null) {
                                        downloadCallBack.onFail(new Exception("下载地址异常"));
                                    }
                                }
                            });
                            return;
                        }
                        //字节流写入到本地
                        byte[] buffer = new byte[8 * 1024];
                        int length;
                        //读取流
                        while ((length = is.read(buffer)) > 0) {
                            // Thread.interrupted() also clears the flag; the exception leaves the
                            // loop through the silent InterruptedIOException handler, so stopping
                            // fires no callback.
                            if (Thread.interrupted()) throw new InterruptedIOException("paused");
                            //写入到本地文件
                            rasf.write(buffer, 0, length);
                            threadLength = threadLength + length;
                            if (fileLength > 0) {
                                // Published for the timer, which saves it as the resume offset and
                                // reports it as progress.
                                fileCurrentLength = threadLength;
                            }
                        }
                        // Set before onComplete is posted so later timer ticks stop saving offsets
                        // and calling onLoading.
                        isComplete = true;
                        //下载完毕
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                changeApkFileMode(apkFile);
                                if (downloadCallBack != null) {
                                    PlatformLog.d("下载完成");
                                    downloadCallBack.onComplete(apkFile.getPath());
                                }
                            }
                        });
                    }catch (InterruptedIOException e) {
                        // Reached on stopDownload's interrupt, and also on read timeouts, since
                        // SocketTimeoutException is an InterruptedIOException; no callback fires
                        // and the last saved offset stays for a later resume.
                        PlatformLog.d("下载终止："+e.getMessage());
                    }catch (Exception e) {
                        e.printStackTrace();
                        PlatformLog.e("下载出错："+e.getMessage());
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (downloadCallBack != null) {
                                    downloadCallBack.onFail(e);
                                }
                            }
                        });
                    }finally {
                        try {
                            if (is != null) is.close();
                            if (rasf != null) rasf.close();
                            if (conn != null) conn.disconnect();
                        }catch (IOException io) {

                        }
                        // Cleans up only if this worker is still the registered thread; after
                        // stopDownload, or once a newer start has set another thread, the field
                        // differs and is left alone.
                        if (downloadThread == Thread.currentThread()) destroyTimerAndThread();
                    }

                }
            });
        }
        downloadThread.start();

    }
    public void stopDownload() {
        destroyTimerAndThread();
    }

    /**
     * Written by the worker and read by the timer's UI-thread runnable, hence volatile.
     */
    private volatile long fileLength = 1;
    private volatile long fileCurrentLength;
    /**
     * Touched only on the UI thread, so it needs no volatile.
     */
    private long fileLastLength;
    /**
     * Never reset, so once a download completes this instance's timer reports nothing more.
     */
    private volatile boolean isComplete = false;
    /**
     * Timer定时周期性任务调度方法
     * schedule(TimerTask task, long delay, long period)  指定毫秒后安排Timer执行某项任务, 以后每隔period毫秒执行一次
     */
    private void initTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // 把下载的数据长度保存本地;这样就可以实现断点续传了
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadCallBack != null && !isComplete) {
                            // Saving here on each tick is what allows resuming; the offset can lag
                            // the file by up to one 500 ms period.
                            commitLong(saveName, fileCurrentLength);

                            //计算下载速度
                            long speed = (fileCurrentLength - fileLastLength) * 2L;
                            downloadCallBack.onLoading(fileLength, fileCurrentLength, speed);
                            fileLastLength = fileCurrentLength;
                        }
                    }
                });

            }
        };
        // First tick after 1000 ms, then every 500 ms, matching the doubling in the speed formula.
        mTimer.schedule(mTask,1000, 500);
    }

    private void destroyTimerAndThread() {
        if (downloadThread != null) {
            //取消线程
            downloadThread.interrupt();
            // Nulling right after the interrupt lets the worker's finally see that it is no longer
            // current and skip a second cleanup.
            downloadThread = null;
        }
        if (mTimer != null && mTask != null) {
            //取消定时任务
            mTask.cancel();
            mTimer.cancel();
            mTask = null;
            mTimer = null;
        }
    }

    /**
     * Uses an "apk" folder in the external cache when external storage is mounted, otherwise in
     * the internal cache.
     */
    public File getSaveParentDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new File(context.getExternalCacheDir(), "apk");
        }
        return new File(context.getCacheDir(), "apk");
    }

    /**
     * 更改安装包权限
     *
     * @param file
     */
    private void changeApkFileMode(File file) {
        try {
            // Sets the folder to 755 and the file to 644 so other processes can reach and read the
            // APK; this runs on the UI thread before onComplete, and failures are only printed.
            String[] command = {"chmod", "755", file.getParent()};
            Process process = Runtime.getRuntime().exec(command);
            process.waitFor();
            process.destroy();

            String[] cmd = {"chmod", "644", file.getAbsolutePath()};
            process = Runtime.getRuntime().exec(cmd);
            process.waitFor();
            process.destroy();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
