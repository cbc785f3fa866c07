// Stand-in for the host's cloud-render (ACR) service type: the host registers its implementation with
// ComponentService; parameters are named as the module's callers pass them.
package com.alipay.api;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.phone.antcloudrender.callback.IMessage;
import com.alipay.mobile.phone.antcloudrender.callback.InitCallback;

public interface IACRService {
    void setAntCloudView(ViewGroup view);

    void startAcr(JSONObject input);

    void sendMessageToCloudBiz(JSONObject message);

    void changeMediaStatus(boolean enableMedia);

    ViewGroup createAntCloudRender(Context context, String rtcType, String renderType, String viewId, IMessage messageHandler);

    ViewGroup getAntCloudView();

    String getTid();

    IsSupportAcrResult isSupportCloudRender(String appName, String bizName, String containerAppId);

    IsSupportAcrResult isSupportCloudRender(String appName, String bizName, String containerAppId, InitCallback initCallback);

    /** realRelease false keeps the remote instance alive (fake release). */
    void onDestroy(boolean realRelease);

    void preload(MicroApplicationContext context);

    JSONObject getACRInfo(Application application, JSONObject appInfo);

    void setSize(int width, int height);

    void setResolutionMode(int mode);

    void setInputForNativeView(String containerAppId, boolean enable, boolean backToLast);
}
