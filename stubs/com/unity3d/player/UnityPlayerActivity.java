/*
 * Stand-in for the Unity engine's player screen (com.unity3d.player.UnityPlayerActivity). The
 * engine is not rebuilt here: this screen only says that the AR scene runs in Unity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("The AR scene runs in the Unity player.");
        setContentView(text);
    }
}
