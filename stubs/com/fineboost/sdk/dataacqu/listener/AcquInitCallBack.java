// Stand-in for the fineboost analytics SDK's init callback.
package com.fineboost.sdk.dataacqu.listener;

public interface AcquInitCallBack {
    void onInitSuccess();

    void onInitFailed(String e);
}
