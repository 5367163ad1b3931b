// Stand-in for the fineboost ad SDK's application hook: it keeps the application it was given.
package com.fineboost.core.plugin;

import android.app.Application;

public class BaseApplication {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
