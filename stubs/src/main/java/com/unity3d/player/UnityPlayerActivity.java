// Stand-in for the Unity player (com.unity3d.player): the game Activity base class, with no engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
