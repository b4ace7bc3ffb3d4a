/*
 * Reports session and device events over a WebSocket. The constructor copies the game identity
 * from the config, builds connection headers from it, reads the wsUrl property and connects at
 * once. online, offline and deviceLog each wrap a payload with that identity and an op code
 * through WsKit.ws and send the result.
 */
package com.sdk.platform.model.manager;

import com.sdk.platform.common.WsKit;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.network.ws.WsHelper;

import java.util.Map;

import org.json.JSONObject;

public class WsManager {
    private final WsHelper wsHelper;

    private final int gameId;
    private final String gameKey;
    private final int channelId;
    private final String mediaId;
    private final String deviceId;

    /**
     * Op codes that tell the server which kind of event a message carries.
     */
    private static final String OP_CODE_ONLINE = "ONLINE";
    private static final String OP_CODE_OFFLINE = "OFFLINE";
    private static final String OP_CODE_DEVICE_LOG = "DEVICE_LOG";

    public WsManager(PlatformConfig config, String deviceId) {
        gameId = config.getGameId();
        gameKey = config.getGameKey();
        channelId = config.getChannelId();
        mediaId = config.getMediaId();
        this.deviceId = deviceId;

        Map<String, String> map = WsKit.headers(gameKey, gameId, channelId, mediaId, deviceId);
        String baseUrl = config.getData().getProperty("wsUrl");
        wsHelper = new WsHelper(baseUrl, map);
        wsHelper.connect();
    }

    public void online(String userId, int serverId, String roleId) {
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the error is only printed, and the message is still sent with the fields
        // put before the failure.
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("serverId", serverId);
            jsonObject.put("roleId", roleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ws = WsKit.ws(gameKey, gameId, channelId, mediaId, deviceId, OP_CODE_ONLINE, jsonObject.toString());
        wsHelper.send(ws);
    }

    public void offline() {
        // Offline carries an empty payload instead of JSON.
        String ws = WsKit.ws(gameKey, gameId, channelId, mediaId, deviceId, OP_CODE_OFFLINE, "");
        wsHelper.send(ws);
    }

    public void deviceLog(String step, String extend) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("step", step);
            jsonObject.put("extend", extend);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ws = WsKit.ws(gameKey, gameId, channelId, mediaId, deviceId, OP_CODE_DEVICE_LOG, jsonObject.toString());
        wsHelper.send(ws);
    }

}
