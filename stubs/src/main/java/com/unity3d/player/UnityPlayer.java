// Stand-in for the Unity player (com.unity3d.player): keeps every message sent to the engine so a test can read it.
package com.unity3d.player;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    // each message is {gameObject, method, msg}, in order of sending
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String msg) {
        messages.add(new String[]{gameObject, method, msg});
        Log.i("UnityPlayer", gameObject + "." + method + "(" + msg + ")");
    }
}
