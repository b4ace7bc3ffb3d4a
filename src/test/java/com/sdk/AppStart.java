package com.sdk;

import com.sdk.platform.api.unity.UnityGameBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

/**
 * The start (README): runs the app as a device would and prints what the game receives, up to INIT.
 * Not part of the test run; `mvn -B test -Dtest=AppStart`.
 */
public class AppStart extends GameTest {

    @Test
    public void start() {
        System.out.println("stand-in platform server on " + server.url(""));
        startGame();
        System.out.println("game activity " + game.getClass().getName() + " started; initSDK()");
        UnityGameBridge.initSDK();
        int[] printed = {0};
        idleUntil(() -> {
            while (printed[0] < UnityPlayer.messages.size()) {
                String[] m = UnityPlayer.messages.get(printed[0]++);
                System.out.println("GAME <- " + m[0] + "." + m[1] + " " + m[2]);
            }
            return message("INIT") != null;
        });
        await("INIT");
    }
}
