/*
 * Unity host activity that registers itself with LongSortSdk on creation, forwards resume events
 * to BaseAgent and refreshes LongSortSdk's cached screen height on configuration changes. It also
 * adjusts Unity's command-line arguments to force Vulkan on some Google-made models or OpenGL ES 2
 * on API 22 and below.
 */
package com.vallatro.triple.drop.goods.puzzle;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fineboost.core.plugin.BaseAgent;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    private String TAG = LongSortSdk.TAG;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Order matters: the static activity must be set before the LongSortSdk constructor runs,
        // because that constructor returns early when the activity is null.
        LongSortSdk._activity = this;
        new LongSortSdk();
        InitSDK();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseAgent.onResume( this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Converts the new height from dp to pixels, so 800dp at density 2.0 gives 1600, replacing
        // the value getScreenHeight() returns.
        LongSortSdk.mHeight = (int) (newConfig.screenHeightDp * getResources().getDisplayMetrics().density );
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void InitSDK() {
    }

    @Override
    protected String updateUnityCommandLineArguments(String cmdLine) {
        // Vulkan is checked first, so a device matching both checks gets only -force-vulkan.
        if (preferVulkan()) {
            return appendCommandLineArgument(cmdLine, "-force-vulkan");
        }
        if (preferES2()) {
            return appendCommandLineArgument(cmdLine, "-force-gles20");
        }
        return cmdLine;
    }

    private boolean preferES2() {
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Android Lollipop 5.1 and below, use OpenGL ES 2 to optimize.
            return true;
        }
        return false;
    }

    private boolean preferVulkan() {
        // Only devices whose manufacturer is exactly "Google" and whose model starts with the
        // checked prefix prefer Vulkan.
        if (android.os.Build.MANUFACTURER.equals("Google")) {
            return android.os.Build.MODEL.startsWith("Pixel");
        }
        return false;
    }

    /**
     * A null or empty argument leaves the line unchanged; an empty line yields just the argument;
     * otherwise the two are joined with a space.
     */
    private String appendCommandLineArgument(String cmdLine, String argument) {
        if (argument == null || argument.isEmpty())
            return cmdLine;
        if (cmdLine == null || cmdLine.isEmpty())
            return argument;
        return cmdLine + " " + argument;
    }
}
