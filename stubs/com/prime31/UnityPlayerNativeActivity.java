package com.prime31;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity (with Prime31's plug-in hooks), which no
 * registry serves and which is not rebuilt here: a plain Activity, so that PlayerActivity runs.
 */
public class UnityPlayerNativeActivity extends Activity
{
}
