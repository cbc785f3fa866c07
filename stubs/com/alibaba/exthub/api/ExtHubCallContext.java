// Stand-in for the ext-hub's native JSAPI call: app id, business, Activity, JSAPI name, params and answer.
package com.alibaba.exthub.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public class ExtHubCallContext {
    private final String appId;
    private final String biz;
    private final Activity activity;
    private final String api;
    private final JSONObject params;
    private final ExtHubApiResponse response;

    public ExtHubCallContext(String appId, String biz, Activity activity, String api, JSONObject params,
                             ExtHubApiResponse response) {
        this.appId = appId;
        this.biz = biz;
        this.activity = activity;
        this.api = api;
        this.params = params;
        this.response = response;
    }

    public String getAppId() {
        return appId;
    }

    public String getBiz() {
        return biz;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getApi() {
        return api;
    }

    public JSONObject getParams() {
        return params;
    }

    public ExtHubApiResponse getResponse() {
        return response;
    }
}
