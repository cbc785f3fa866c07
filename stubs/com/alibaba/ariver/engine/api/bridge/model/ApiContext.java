// Stand-in for the host container's JSAPI call context: the app context and the page's Activity of the call.
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;
import android.content.Context;

public class ApiContext {
    private final Context appContext;
    private final Activity activity;

    public ApiContext(Context appContext, Activity activity) {
        this.appContext = appContext;
        this.activity = activity;
    }

    public Context getAppContext() {
        return appContext;
    }

    public Activity getActivity() {
        return activity;
    }
}
