// Stand-in for the host's cloud-render message callback: the cloud-render service calls it with what
// the cloud sends (actions, first frames, errors) and with connection status.
package com.alipay.mobile.phone.antcloudrender.callback;

import com.alibaba.fastjson.JSONObject;

public interface IMessage {
    boolean notifyMsg(String action, String elementId, JSONObject data);

    boolean notifyStatus(boolean isOk);
}
