package com.sdk.platform.common;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Websocket 握手头与消息帧，签名方式同 ApiHeaders
 */
public class WsKit {

    public static Map<String, String> headers(String gameKey, int gameId, int channelId, String mediaId, String deviceId) {
        long timestamp = System.currentTimeMillis();
        Map<String, String> map = new HashMap<>();
        map.put("gameId", String.valueOf(gameId));
        map.put("channelId", String.valueOf(channelId));
        map.put("mediaId", mediaId);
        map.put("deviceId", deviceId);
        map.put("timestamp", String.valueOf(timestamp));
        map.put("sign", sign(gameKey, gameId, channelId, mediaId, deviceId, "", timestamp));
        return map;
    }

    public static String ws(String gameKey, int gameId, int channelId, String mediaId, String deviceId, String opCode, String data) {
        long timestamp = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", opCode);
            jsonObject.put("data", data);
            jsonObject.put("gameId", gameId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("sign", sign(gameKey, gameId, channelId, mediaId, deviceId, data, timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 取十六进制摘要的第10至19位
     */
    private static String sign(String gameKey, int gameId, int channelId, String mediaId, String deviceId, String data, long timestamp) {
        return Md5Kit.encodeMD5Hex(gameKey + gameId + channelId + mediaId + deviceId + data + timestamp).substring(10, 20);
    }
}
