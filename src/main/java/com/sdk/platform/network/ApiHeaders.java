/*
 * Builds the signed header map sent with every platform API request. A single shared instance gets
 * the game, channel, media and device identifiers and the game info from initHeaders, which must
 * run before headers is called, because headers reads the platform token from gameInfo. For a
 * request, the signed payload is the query string for GET or the body for other methods.
 * gatewaySign hashes the key, the identifiers, that payload and a millisecond timestamp with MD5
 * and keeps ten hex characters. The same timestamp value goes into the map next to the sign.
 */
package com.sdk.platform.network;

import android.text.TextUtils;

import com.sdk.platform.common.SysKit;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.model.bean.GameInfo;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ApiHeaders {
    /**
     * Lowercase hex alphabet, indexed by one 4-bit nibble (0 to 15) of a digest byte.
     */
    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built object
     * to another thread.
     */
    private static volatile ApiHeaders instance;
    private int gameId;
    private int channelId;
    private String gameKey;
    private String mediaId;
    private String deviceId;
    private int sdkVersion;
    private GameInfo gameInfo;

    private ApiHeaders() {
    }

    public static ApiHeaders getInstance() {
        if (instance == null) {
            synchronized (ApiHeaders.class) {
                if (instance == null) {
                    instance = new ApiHeaders();
                }
            }
        }
        return instance;
    }

    /**
     * Plain field copies from the config; later calls overwrite all values, including the game
     * info whose token goes into each header map.
     */
    public void initHeaders(PlatformConfig config, GameInfo gameInfo, String deviceId) {
        this.gameId = config.getGameId();
        this.channelId = config.getChannelId();
        this.gameKey = config.getGameKey();
        this.mediaId = config.getMediaId();
        this.deviceId = deviceId;
        this.sdkVersion = config.getSdkVersion();
        this.gameInfo = gameInfo;
    }

    /**
     * 创建HTTP请求Header封装
     *
     * @param request 请求对象
     */
    public Map<String, String> headers(Request<?> request) throws AuthFailureError {
        String url = request.getUrl();
        byte[] data;
        if (request.getMethod() == Request.Method.GET) {
            // Only the text between the first and second '?' is signed: "h/p?a=1&b=2" gives
            // "a=1&b=2", "h/p?a=1?b" gives "a=1", and a URL without '?' signs zero bytes.
            data = (url.contains("?") ? url.split("\\?", -1)[1] : "").getBytes();
        } else {
            // For ApiRequest this is the UTF-8 JSON body, so the signed bytes are the bytes sent.
            data = request.getBody();
        }
        return headers(data);
    }

    public Map<String, String> headers(byte[] data) {
        // Read once so the sign and the "timestamp" header carry the same value.
        long timestamp = System.currentTimeMillis();
        String gatewaySign = gatewaySign(gameKey, gameId, channelId, mediaId, deviceId, data, timestamp);

        Map<String, String> map = new HashMap<>();

        String country = SysKit.me().country();
        String language = SysKit.me().language();
        String locale = SysKit.me().locale();
        int versionCode = SysKit.me().versionCode();
        String versionName = SysKit.me().versionName();
        String platformToken = gameInfo.getPlatformToken();

        // 系统内定参数
        map.put("locale", locale);
        map.put("language", language);
        // A null or empty country is sent as the literal text "NULL" rather than left out.
        map.put("country", TextUtils.isEmpty(country) ? "NULL" : country);

        // 签名验证
        map.put("sign", gatewaySign);
        // An empty or null platform token is also sent as "NULL".
        map.put("token", TextUtils.isEmpty(platformToken) ? "NULL" : platformToken);
        map.put("gameId", String.valueOf(gameId));
        map.put("channelId", String.valueOf(channelId));
        map.put("mediaId", mediaId);
        map.put("deviceId", deviceId);

        // 客户端相关参数
        map.put("vn", versionName);
        map.put("vc", String.valueOf(versionCode));
        map.put("sv", String.valueOf(sdkVersion));
        map.put("timestamp", String.valueOf(timestamp));

        return map;
    }

    /**
     * 网关签名
     */
    private String gatewaySign(String key, int gameId, int channelId, String mediaId, String deviceId, byte[] data, long timestamp) {
        try {
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                // Identifiers are joined as decimal text with no separators, in the order key,
                // gameId, channelId, mediaId, deviceId, followed by the payload bytes and the
                // decimal timestamp.
                output.write((key + gameId + channelId + mediaId + deviceId).getBytes());
                output.write(data);
                output.write(String.valueOf(timestamp).getBytes());
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] digest = messageDigest.digest(output.toByteArray());
                int length = digest.length;
                // An MD5 digest is 16 bytes, so this holds 32 hex characters, two per byte.
                char[] out = new char[length << 1];
                int j = 0;
                for (byte b : digest) {
                    // Masking with 0xF0 drops the sign extension of the byte before shifting: byte
                    // -1 (0xFF) gives 0xF0 >>> 4 = 15, which is 'f', then 0x0F & -1 = 15, which is
                    // 'f' again.
                    out[j++] = DIGITS_LOWER[(0xF0 & b) >>> 4];
                    out[j++] = DIGITS_LOWER[0x0F & b];
                }
                // 取十六进制摘要的第10至19位
                return new String(out).substring(10, 20);
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
        // When the digest or the stream fails, the sign is ten zeros, the same length as a real
        // sign.
        return "0000000000";
    }
}
