/*
 * Stand-in for Unity's player activity, the game's launcher: a plain Activity that hands every
 * activity result on to ImagePicker, as ImagePicker asks of the host activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;

import com.DortaVel.AndroidNative.ImagePicker;

/**
 * Runs no game, unlike Unity's activity, which hosts it.
 */
public class UnityPlayerActivity extends Activity
{
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker.onActivityResult(requestCode, resultCode, data);
    }
}
