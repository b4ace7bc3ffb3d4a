package com.sdk;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends GameTest {

    @Test
    public void splashOpensGameAndInitReachesTheGame() throws Exception {
        Adjust.config = null;
        AppsFlyerLib.devKey = null;
        JSONObject init = initSdk();

        assertEquals(0, init.getInt("code"));
        JSONObject data = init.getJSONObject("data");
        assertEquals("127.0.0.1", data.getString("commonHost"));
        assertEquals(server.port, data.getInt("commonPort"));
        assertEquals(server.url("/res/"), data.getString("resUrl"));
        assertNotNull(server.last("/service-user/client/launch"));
        // the plugins were found and registered at app create
        assertEquals("adjustAppToken1", Adjust.config.appToken);
        assertEquals("afDevKey1", AppsFlyerLib.devKey);
    }
}
