/*
 * Implements the cloud-render service interface by recording what the client asks of it instead of
 * rendering. Most setters append a "method:args" string to calls, outgoing messages collect in
 * sent, and the last start input is kept in startInput. createAntCloudRender must run before
 * fromCloud, because it stores the client's message handler in cloud, and the test later pushes
 * cloud messages back to the client through that handler. Support checks are answered from
 * supportedApps, keyed as appName/bizName. The recording methods synchronize on the instance,
 * while tests read the public lists directly.
 */
package com.alipay.mobileaix.act.client;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.api.IACRService;
import com.alipay.api.IsSupportAcrResult;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.phone.antcloudrender.callback.IMessage;
import com.alipay.mobile.phone.antcloudrender.callback.InitCallback;

import java.util.ArrayList;
import java.util.List;

/** The host's cloud-render service as tests play it: records calls; the test plays the cloud through {@link #cloud}. */
public class RecordingAcrService implements IACRService {
    /**
     * An ordered log such as "create:rtc,render,view" followed by "startAcr", so a test can assert
     * both which calls happened and in what order; sendMessageToCloudBiz records into sent
     * instead.
     */
    public final List<String> calls = new ArrayList<String>();
    public final List<JSONObject> sent = new ArrayList<JSONObject>();
    public final List<String> supportedApps = new ArrayList<String>();
    public JSONObject startInput;
    /**
     * Stays null until createAntCloudRender runs, so calling fromCloud earlier throws a
     * NullPointerException.
     */
    public IMessage cloud;

    public synchronized void setAntCloudView(ViewGroup view) {
        calls.add("setAntCloudView:" + (view != null));
    }

    public synchronized void startAcr(JSONObject input) {
        startInput = input;
        calls.add("startAcr");
    }

    public synchronized void sendMessageToCloudBiz(JSONObject message) {
        sent.add(message);
    }

    public synchronized void changeMediaStatus(boolean enableMedia) {
        calls.add("changeMediaStatus:" + enableMedia);
    }

    public synchronized ViewGroup createAntCloudRender(Context context, String rtcType, String renderType, String viewId, IMessage messageHandler) {
        calls.add("create:" + rtcType + "," + renderType + "," + viewId);
        cloud = messageHandler;
        return new FrameLayout(context);
    }

    public ViewGroup getAntCloudView() {
        return null;
    }

    public String getTid() {
        return "tid-1";
    }

    public IsSupportAcrResult isSupportCloudRender(String appName, String bizName, String containerAppId) {
        // Example: with "app/biz" in supportedApps, the call ("app", "biz", anything) is supported
        // with an empty message, and any other pair gets "unknown app". containerAppId plays no
        // part.
        boolean ok = supportedApps.contains(appName + "/" + bizName);
        return new IsSupportAcrResult(ok, ok ? "" : "unknown app");
    }

    public IsSupportAcrResult isSupportCloudRender(String appName, String bizName, String containerAppId, InitCallback initCallback) {
        return isSupportCloudRender(appName, bizName, containerAppId);
    }

    public synchronized void onDestroy(boolean realRelease) {
        calls.add("onDestroy:" + realRelease);
    }

    public void preload(MicroApplicationContext context) {
    }

    public JSONObject getACRInfo(Application application, JSONObject appInfo) {
        // Builds the answer on appInfo's entries and adds a tid derived from appName: appName
        // "demo" gives "tid-demo", and a missing appName gives "tid-null".
        JSONObject info = new JSONObject(appInfo);
        info.put("tid", "tid-" + appInfo.getString("appName"));
        return info;
    }

    public synchronized void setSize(int width, int height) {
        calls.add("setSize:" + width + "x" + height);
    }

    public synchronized void setResolutionMode(int mode) {
        calls.add("setResolutionMode:" + mode);
    }

    public synchronized void setInputForNativeView(String containerAppId, boolean enable, boolean backToLast) {
        calls.add("setInputForNativeView:" + containerAppId);
    }

    /** The cloud sends a message to the client, as the service hands it on. */
    public void fromCloud(String action, JSONObject data) {
        // Every cloud message reaches the client with the view id "actCloudView", whatever view
        // was created.
        cloud.notifyMsg(action, "actCloudView", data);
    }
}
