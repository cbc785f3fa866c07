// Stand-in for the host's mini-use service: hands each message to the page the host attached (a test plays
// it) and passes the page's answer to the callback; available only while a page is attached.
package com.alipay.multiplatform.phone.xriver_integration_api.api;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiniUseCommonService {
    public interface MiniUseCallback {
        void onResult(JSONObject result);
    }

    /** Host side: the mini-use page that answers tool calls. */
    public interface MiniUsePage {
        JSONObject onMessage(JSONObject message);
    }

    private volatile MiniUsePage page;
    private final List<JSONObject> messages = new CopyOnWriteArrayList<JSONObject>();

    /** Host side: attaches (or, with null, detaches) the page. */
    public void attachPage(MiniUsePage page) {
        this.page = page;
    }

    /** Host side: the messages sent so far. */
    public List<JSONObject> getMessages() {
        return messages;
    }

    public boolean miniUseServiceAvailable() {
        return page != null;
    }

    public void sendMessageToMiniUse(JSONObject message, MiniUseCallback callback) {
        messages.add(message);
        MiniUsePage current = page;
        JSONObject answer = current == null ? null : current.onMessage(message);
        if (callback != null) {
            callback.onResult(answer);
        }
    }
}
