// Stand-in for the host's placeholder cloud-render service, registered while the real one is not loaded:
// it renders nothing and answers that cloud render is not supported.
package com.alipay.api;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.phone.antcloudrender.callback.IMessage;
import com.alipay.mobile.phone.antcloudrender.callback.InitCallback;

public class AcrServiceNoOp implements IACRService {
    public void setAntCloudView(ViewGroup view) {
    }

    public void startAcr(JSONObject input) {
    }

    public void sendMessageToCloudBiz(JSONObject message) {
    }

    public void changeMediaStatus(boolean enableMedia) {
    }

    public ViewGroup createAntCloudRender(Context context, String rtcType, String renderType, String viewId, IMessage messageHandler) {
        return null;
    }

    public ViewGroup getAntCloudView() {
        return null;
    }

    public String getTid() {
        return null;
    }

    public IsSupportAcrResult isSupportCloudRender(String appName, String bizName, String containerAppId) {
        return new IsSupportAcrResult(false, "acr service not loaded");
    }

    public IsSupportAcrResult isSupportCloudRender(String appName, String bizName, String containerAppId, InitCallback initCallback) {
        return isSupportCloudRender(appName, bizName, containerAppId);
    }

    public void onDestroy(boolean realRelease) {
    }

    public void preload(MicroApplicationContext context) {
    }

    public JSONObject getACRInfo(Application application, JSONObject appInfo) {
        return null;
    }

    public void setSize(int width, int height) {
    }

    public void setResolutionMode(int mode) {
    }

    public void setInputForNativeView(String containerAppId, boolean enable, boolean backToLast) {
    }
}
