// Stand-in for the host container's JSAPI caller: the JSAPI name, its params, and the calling page and app id.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;

public class NativeCallContext {
    private final String name;
    private final JSONObject params;
    private final Page page;
    private final String appId;

    public NativeCallContext(String name, JSONObject params, Page page, String appId) {
        this.name = name;
        this.params = params;
        this.page = page;
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public JSONObject getParams() {
        return params;
    }

    public Page getPage() {
        return page;
    }

    public String getAppId() {
        return appId;
    }
}
