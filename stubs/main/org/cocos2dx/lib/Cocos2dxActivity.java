package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity: a plain Activity that loads no native library
 * and shows no game view, so that the app's Java side can start under Robolectric.
 */
public class Cocos2dxActivity extends Activity {
}
