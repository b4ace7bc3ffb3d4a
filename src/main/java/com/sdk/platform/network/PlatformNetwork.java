/*
 * Process-wide holder for the SDK's networking: one Volley queue, the API host, a DES cipher keyed
 * with the game key, an image loader and a loading dialog. initNetwork must run before any
 * accessor; each accessor throws IllegalStateException while its field is unset. The first call
 * builds the queue, everything tied to it and the ApiHeaders settings. Later calls only replace
 * config and gameInfo, so the host, cipher, device id and header settings keep the first call's
 * values. A queue event listener shows the dialog when an ApiRequest is queued and dismisses it
 * when the request finishes.
 */
package com.sdk.platform.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sdk.platform.common.DES;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.ui.LoadingDialog;
import com.sdk.platform.network.cache.BitmapCache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Sdk network Manager
 */
public class PlatformNetwork {
    private static volatile PlatformNetwork instance;
    /**
     * Bound to the main looper because queue events arrive on Volley's threads, while the dialog
     * may only be touched on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformConfig config;
    private GameInfo gameInfo;
    private RequestQueue queue;
    /**
     * A single dialog shared by every request that asks for a loading tip.
     */
    private LoadingDialog loadingDialog;
    private String host;
    private DES des;
    private ImageLoader imageLoader;

    private PlatformNetwork() {
    }

    public static PlatformNetwork me() {
        if (instance == null) {
            synchronized (PlatformNetwork.class) {
                if (instance == null) {
                    instance = new PlatformNetwork();
                }
            }
        }
        return instance;
    }

    public void initNetwork(Context context, PlatformConfig config, GameInfo gameInfo, String deviceId) {
        this.config = config;
        this.gameInfo = gameInfo;
        // The queue doubles as the "already initialised" flag, so the setup below runs only once
        // per process.
        if (queue == null) {
            this.host = config.getSdkHost();
            this.queue = Volley.newRequestQueue(context);
            this.loadingDialog = new LoadingDialog(context);

            ApiHeaders.getInstance().initHeaders(config, gameInfo, deviceId);

            // ApiErrorListener logs failures under this tag.
            VolleyLog.setTag("SDKNetwork");

            queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
                @Override
                public void onRequestEvent(final Request<?> request, final int event) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request instanceof ApiRequest) {
                                ApiRequest<?> apiRequest = (ApiRequest<?>) request;
                                String loading = apiRequest.getLoading();
                                // A request built with disableLoading has a null tip and never
                                // touches the dialog.
                                if (loading != null)
                                    switch (event) {
                                        case RequestQueue.RequestEvent.REQUEST_QUEUED:
                                            // An empty tip shows the dialog with whatever message
                                            // it already holds.
                                            if (loading.length() > 0) {
                                                loadingDialog.setMessage(loading);
                                            }
                                            loadingDialog.show();
                                            break;
                                        case RequestQueue.RequestEvent.REQUEST_FINISHED:
                                            // Clearing the message means a later request with an
                                            // empty tip does not show this request's text.
                                            loadingDialog.setMessage("");
                                            loadingDialog.dismiss();
                                            break;
                                    }
                            }
                        }
                    });
                }
            });

            try {
                // If the cipher cannot be built, the error escapes initNetwork; the queue is
                // already set by then, so later calls skip this block and des() keeps throwing.
                this.des = new DES(config.getGameKey());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // Images load through the same queue, with BitmapCache's shared instance as the
            // in-memory cache.
            this.imageLoader = new ImageLoader(queue, BitmapCache.me());
        }
    }

    public PlatformConfig config() {
        // Each accessor checks only its own field, so these checks cannot tell whether the rest of
        // initNetwork finished.
        if (config == null) {
            throw new IllegalStateException("Please call PlatformNetwork.initNetwork first");
        }
        return config;
    }

    public GameInfo gameInfo() {
        if (gameInfo == null) {
            throw new IllegalStateException("Please call PlatformNetwork.initNetwork first");
        }
        return gameInfo;
    }

    public RequestQueue queue() {
        if (queue == null) {
            throw new IllegalStateException("Please call PlatformNetwork.initNetwork first");
        }
        return queue;
    }

    public String host() {
        if (host == null) {
            throw new IllegalStateException("Please call PlatformNetwork.initNetwork first");
        }
        return host;
    }

    public DES des() {
        if (des == null) {
            throw new IllegalStateException("Please call PlatformNetwork.initNetwork first");
        }
        return des;
    }

    public ImageLoader imageLoader() {
        if (imageLoader == null) {
            throw new IllegalStateException("Please call PlatformNetwork.initNetwork first");
        }
        return imageLoader;
    }
}
