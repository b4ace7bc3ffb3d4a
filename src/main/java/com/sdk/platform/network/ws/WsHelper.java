/*
 * Keeps one OkHttp WebSocket to a fixed URL and header set alive, and shows each incoming text
 * message as a game toast on the main thread. The listener callbacks update the connected and
 * connecting flags. A single-thread scheduler reads those flags every 2 seconds and hands a
 * delayed recheck to the main looper, which opens a new socket when neither flag is set and
 * retries are still allowed. Checks do nothing until connect() has created a socket. disconnect()
 * and shutdown() clear retryConnect so the checks stop reconnecting.
 */
package com.sdk.platform.network.ws;

import android.os.Handler;
import android.os.Looper;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.PlatformLog;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WsHelper {
    /**
     * Delay in milliseconds before the main-thread recheck. With the 2-second scheduler period, a
     * dropped link is retried about 2 to 4 seconds after it drops.
     */
    private static final int RECONNECT_TIMEOUT = 2000;

    private final Handler handler;
    private final WebSocketListener socketListener;
    private final OkHttpClient client;
    private final Request request;
    private final ScheduledExecutorService executorService;

    /**
     * These fields are volatile because the listener callbacks write them, while the scheduler
     * thread and the main looper read them.
     */
    private volatile WebSocket webSocket;
    private volatile boolean connected;
    /**
     * True from connect() until onOpen or onFailure. While it is set, the periodic check will not
     * open a second socket.
     */
    private volatile boolean connecting;
    /**
     * Cleared by disconnect() and shutdown() to stop automatic reconnects. connect() sets it
     * again.
     */
    private volatile boolean retryConnect;

    public WsHelper(String url,
                    Map<String, String> headers) {
        // The toast and the reconnect recheck both run on the main thread through this handler.
        handler = new Handler(Looper.getMainLooper());
        connected = false;
        retryConnect = true;
        socketListener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket wsSocket, Response response) {
                connected = true;
                connecting = false;
            }

            @Override
            public void onMessage(WebSocket wsSocket, final String text) {
                PlatformLog.d("onMessage: " + text);
                // Listener callbacks do not arrive on the main thread, so the toast is posted to
                // the main looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SDKPlatform.game().showToast(text);
                    }
                });

            }

            @Override
            public void onMessage(WebSocket wsSocket, ByteString bytes) {
                PlatformLog.d("onMessage byteString: " + bytes);

            }

            @Override
            public void onClosing(WebSocket wsSocket, int code, String reason) {
                PlatformLog.d("onClosing: " + code + "/" + reason);
                // Answers the peer's close with the normal status 1000.
                wsSocket.close(1000, null);
                connected = false;
            }

            @Override
            public void onClosed(WebSocket wsSocket, int code, String reason) {
                PlatformLog.d("onClosed: " + code + "/" + reason);
                connected = false;
            }

            @Override
            public void onFailure(WebSocket wsSocket, Throwable t, Response response) {
                PlatformLog.d("onFailure: " + t.getMessage());
                wsSocket.close(1000, null);
                connected = false;
                connecting = false;
            }
        };
        client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .build();

        Request.Builder builder = new Request.Builder();
        // A null map adds no headers, and entries with null values are skipped.
        if (headers != null) {
            for (String name : headers.keySet()) {
                String value = headers.get(name);
                if (value == null) {
                    continue;
                }
                builder.addHeader(name, value);
            }
        }
        request = builder.url(url).build();

        executorService = Executors.newScheduledThreadPool(1);

        // Periodically check the connection and reconnect if it was lost
        executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (webSocket == null) {
                    return;
                }
                // The flags are read again after the delay, so a connection that recovers in the
                // meantime is left alone.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!connected && !connecting && retryConnect) {
                            PlatformLog.d("reconnect...");
                            // Closes the old socket before connect() replaces the webSocket
                            // reference.
                            webSocket.close(1000, "reconnect");
                            connect();
                        }
                    }
                }, RECONNECT_TIMEOUT);

            }
        }, 2, 2, TimeUnit.SECONDS);

    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        // When already connected, no new socket is created, but retries are still re-enabled
        // below.
        if (!connected) {
            connecting = true;
            webSocket = client.newWebSocket(request, socketListener);
        }
        retryConnect = true;
    }

    public void disconnect() {
        if (webSocket != null) {
            // cancel() drops the connection at once, without a close handshake.
            webSocket.cancel();
        }
        retryConnect = false;
    }

    public void send(String msg) {
        // connect() must have run first; before that webSocket is null.
        webSocket.send(msg);
    }

    public void shutdown() {
        retryConnect = false;
        if (webSocket != null) {
            webSocket.close(1000, "Bye");
        }
        // Stops OkHttp's dispatcher threads as well as the scheduler, so this helper cannot
        // connect again afterwards.
        client.dispatcher().executorService().shutdown();

        executorService.shutdown();

        // A null socket makes later scheduled checks return early.
        webSocket = null;
    }

}
