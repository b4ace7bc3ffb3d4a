// Stand-in for the SDK's platform server, service-user part: launch, accounts (guest, Google, Facebook),
// users and tokens, roles, terms pages. State lives here; PlatformServer.reset() makes a new one.
package com.sdk.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONObject;

class UserApi {
    private static final String U = "/service-user/client/";
    private static final Pattern SOCIAL = Pattern.compile(U + "(login|reg|device/bind|delete)/(google|facebook)");

    static class Account {
        int openId;
        String openType;   // GUEST, GOOGLE, FACEBOOK
        String openToken;
        String deviceId;   // the device that made the guest account
        String social;     // "GOOGLE:<idToken>" or "FACEBOOK:<inputToken>" once linked
    }

    static class User {
        String userId;
        Account account;
        String token;
        boolean verified;
        boolean activated;
        String activateToken;
        int lastServer;
    }

    private final PlatformServer s;
    private final Map<Integer, Account> accounts = new HashMap<>();
    private final Map<Integer, User> users = new HashMap<>(); // by openId
    private final List<JSONObject> roles = new ArrayList<>();
    private int nextOpenId = 5000;
    private int nextUserId = 100000;

    UserApi(PlatformServer s) {
        this.s = s;
    }

    User byToken(String token) {
        for (User u : users.values()) if (u.token != null && u.token.equals(token)) return u;
        return null;
    }

    MockResponse answer(PlatformServer.Received r) throws Exception {
        String device = r.headers.get("deviceId");
        JSONObject body = r.body == null ? new JSONObject() : r.body;
        switch (r.path) {
            case U + "launch":
                return s.ok(launch(r));
            case U + "pre/login":
                return s.ok(body);
            case U + "verify":
                return verify(body.optString("openId"), body.optString("openToken"));
            case U + "activate":
                return activate(r.params.get("token"), r.params.get("activateCode"));
            case U + "servers":
                return s.ok(s.servers);
            case U + "login/quick": {
                Account a = guest(device);
                if (a != null) return s.ok(open(a, "LOGIN"));
                a = create("GUEST", null);
                a.deviceId = device;
                return s.ok(open(a, "REG"));
            }
            case U + "delete/quick":
                return delete(guest(device));
        }
        Matcher m = SOCIAL.matcher(r.path);
        if (m.matches()) {
            String type = m.group(2).toUpperCase();
            String social = type + ":" + body.optString(type.equals("GOOGLE") ? "idToken" : "inputToken");
            Account linked = social(social);
            switch (m.group(1)) {
                case "login":
                    return linked != null ? s.ok(open(linked, "LOGIN")) : s.error(PlatformServer.NO_ACCOUNT, "no game account linked");
                case "reg":
                    return s.ok(linked != null ? open(linked, "LOGIN") : open(create(type, social), "REG"));
                case "device/bind": {
                    if (linked != null) return s.ok(open(linked, "LOGIN"));
                    Account a = guest(device);
                    if (a == null) return s.error(PlatformServer.NOT_FOUND, "no guest account on this device");
                    a.openType = type;
                    a.social = social;
                    return s.ok(open(a, "BIND"));
                }
                default:
                    return delete(linked);
            }
        }
        if (!r.path.startsWith(U + "role/")) return null;
        User u = byToken(r.headers.get("token"));
        if (u == null) return s.error(PlatformServer.TOKEN_ERROR, "token invalid");
        switch (r.path) {
            case U + "role/list": {
                JSONArray list = new JSONArray();
                for (JSONObject role : roles) if (role.optString("userId").equals(r.params.get("userId"))) list.put(role);
                return s.ok(list);
            }
            case U + "role/create":
            case U + "role/start":
            case U + "role/online": {
                JSONObject role = role(u.userId, body.optInt("serverId"), body.optString("roleId"));
                for (Iterator<String> it = body.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (!key.equals("userId")) role.put(key, body.get(key));
                }
                if (r.path.endsWith("start")) u.lastServer = body.optInt("serverId");
                return s.ok(null);
            }
        }
        return null;
    }

    private JSONObject launch(PlatformServer.Received r) {
        JSONObject data = PlatformServer.json("gateway", PlatformServer.copy(s.gateway), "product", s.catalogue);
        String country = r.headers.get("country");
        if (country != null && !country.equals("NULL")) PlatformServer.put(data, "country", country);
        PlatformServer.put(data, "update", s.update);
        PlatformServer.put(data, "banAvailable", s.banAvailable);
        PlatformServer.put(data, "sdkSetting", s.sdkSetting);
        PlatformServer.put(data, "gameEvent", s.gameEvent);
        PlatformServer.put(data, "modelDevice", s.modelDevice);
        return data;
    }

    private MockResponse verify(String openId, String openToken) {
        Account a = accounts.get(parse(openId));
        if (a == null || !a.openToken.equals(openToken)) return s.error(PlatformServer.OPEN_TOKEN_ERROR, "account invalid, please login again");
        User u = users.get(a.openId);
        if (u == null) {
            u = new User();
            u.userId = String.valueOf(++nextUserId);
            u.account = a;
            users.put(a.openId, u);
        }
        if (s.activateCode != null && !u.activated) {
            u.activateToken = UUID.randomUUID().toString().replace("-", "");
            return s.envelope(PlatformServer.ACTIVATE_NEEDED, "activation code required", u.activateToken);
        }
        return s.ok(result(u));
    }

    private MockResponse activate(String token, String code) {
        for (User u : users.values()) {
            if (token == null || !token.equals(u.activateToken)) continue;
            if (s.activateCode == null || !s.activateCode.equalsIgnoreCase(code)) {
                return s.error(PlatformServer.ACTIVATE_CODE_ERROR, "wrong activation code");
            }
            u.activated = true;
            u.activateToken = null;
            return s.ok(result(u));
        }
        return s.error(PlatformServer.TOKEN_ERROR, "activation token invalid");
    }

    private JSONObject result(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        boolean newUser = !u.verified;
        u.verified = true;
        return PlatformServer.json("userId", u.userId, "userType", u.account.openType, "userAge", 18,
                "openId", String.valueOf(u.account.openId), "token", u.token, "newUser", newUser,
                "targetServer", u.lastServer);
    }

    private JSONObject role(String userId, int serverId, String roleId) {
        for (JSONObject role : roles) {
            if (role.optString("userId").equals(userId) && role.optInt("serverId") == serverId
                    && role.optString("roleId").equals(roleId)) return role;
        }
        JSONObject role = PlatformServer.json("userId", userId, "serverId", serverId, "roleId", roleId);
        roles.add(role);
        return role;
    }

    private Account create(String type, String social) {
        Account a = new Account();
        a.openId = ++nextOpenId;
        a.openType = type;
        a.openToken = UUID.randomUUID().toString().replace("-", "");
        a.social = social;
        accounts.put(a.openId, a);
        return a;
    }

    private Account guest(String deviceId) {
        for (Account a : accounts.values()) if (a.openType.equals("GUEST") && a.deviceId.equals(deviceId)) return a;
        return null;
    }

    private Account social(String social) {
        for (Account a : accounts.values()) if (social.equals(a.social)) return a;
        return null;
    }

    private MockResponse delete(Account a) {
        if (a == null) return s.error(PlatformServer.NOT_FOUND, "account not found");
        accounts.remove(a.openId);
        users.remove(a.openId);
        return s.ok(null);
    }

    private static JSONObject open(Account a, String extend) {
        return PlatformServer.json("openType", a.openType, "openId", a.openId, "openToken", a.openToken, "extend", extend);
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static MockResponse terms(PlatformServer.Received r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        StringBuilder title = new StringBuilder();
        for (String word : name.split("-")) title.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(' ');
        String html = "<html><head><title>" + title.toString().trim() + "</title></head><body><h1>" + title.toString().trim()
                + "</h1><p>language: " + r.headers.get("language") + "</p></body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }
}
