// Stand-in for the fineboost analytics SDK: nothing is sent; each event is kept, with its
// properties, in order, and printed. User properties are kept as events named after their call.
package com.fineboost.sdk.dataacqu;

import android.content.Context;

import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YFDataAgent {
    public static final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();
    public static boolean logSwitch = true;
    public static Context context;

    public static void setLogSwitch(boolean on) {
        logSwitch = on;
    }

    public static void init(Context ctx, AcquInitCallBack callBack) {
        context = ctx;
        callBack.onInitSuccess();
    }

    public static void trackEvents(String name, Map<String, Object> properties) {
        events.add(new SimpleEntry<>(name, properties));
        System.out.println("YFDataAgent event " + name + " " + properties);
    }

    public static void trackUserSetOnce(Map<String, Object> properties) {
        trackEvents("user_set_once", properties);
    }

    public static void trackUserSet(Map<String, Object> properties) {
        trackEvents("user_set", properties);
    }

    public static void trackUserAdd(Map<String, Object> properties) {
        trackEvents("user_add", properties);
    }
}
