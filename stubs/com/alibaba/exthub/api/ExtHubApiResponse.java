// Stand-in for the ext-hub's native JSAPI answer: success or fail with the JSAPI's JSON.
package com.alibaba.exthub.api;

import com.alibaba.fastjson.JSONObject;

public interface ExtHubApiResponse {
    void success(JSONObject result);

    void fail(JSONObject result);
}
