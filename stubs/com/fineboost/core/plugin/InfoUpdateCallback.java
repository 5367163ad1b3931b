// Stand-in for the fineboost ad SDK's callback for updated ad info.
package com.fineboost.core.plugin;

public interface InfoUpdateCallback {
    void onCall();
}
