/*
 * Wraps an IACRService obtained from ComponentService and exposes its cloud-render operations as
 * instance methods. Each instance method resolves the service through the lazy getter, forwards
 * the call unchanged and writes a trace log line after it returns. The resolved service is cached
 * in one field and looked up again whenever it is missing or still the no-op placeholder, so
 * callers need no setup call before using any method. Static helpers skip that cache: one asks
 * ComponentService directly on each call, and the others delegate to CloudRenderAppExecutor.
 */
package com.alipay.mobileaix.act.client;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AcrServiceNoOp;
import com.alipay.api.IACRService;
import com.alipay.api.IsSupportAcrResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.framework.component.ComponentSwitch;
import com.alipay.mobile.phone.antcloudrender.callback.IMessage;
import com.alipay.mobile.phone.antcloudrender.callback.InitCallback;
import com.alipay.mobileaix.act.common.bean.AppExecutor;
import com.alipay.mobileaix.edgemining.EdgeMiningUtil;

/**
 * A bridge which forwards all IACRService methods obtained from ComponentService.
 */
@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-mobileaixedgemining", Level = "base-component", Product = "端内容理解")
public class AcrServiceBridge {

    public static final String ACR_APP_ID = "YOUR_ACR_APP_ID";

    //ACR related actions
    public static final String ACTION_CLOSE_APP = "closeApp";
    public static final String ACTION_RESULT_REPORT_ACTION = "nbcomponent.antcloudview.showMessage";

    public static final String RTC_TYPE_MRTC = "MRTC";
    public static final String RENDER_TYPE_NATIVE = "NATIVE";
    private static final String TAG = "AcrServiceBridge";
    private static final boolean OPEN_SWITCH_DEFAULT = true;
    /**
     * Cached service reference; null until the first forwarded call, and replaced on any later
     * call while it is still an AcrServiceNoOp.
     */
    private IACRService acrService;

    public void setAntCloudView(ViewGroup view) {
        getAcrSerVice().setAntCloudView(view);
        LoggerFactory.getTraceLogger().info(TAG, "setAntCloudView - done");
    }
    public void startAcr(JSONObject jsonObject) {
        // The log line follows the call, so it is written only when the forwarded call returns
        // without throwing; the same holds for every forwarding method below.
        getAcrSerVice().startAcr(jsonObject);
        LoggerFactory.getTraceLogger().info(TAG, "startAcr - done");
    }
    public void sendMessageToCloudBiz(JSONObject jsonObject) {
        getAcrSerVice().sendMessageToCloudBiz(jsonObject);
        LoggerFactory.getTraceLogger().info(TAG, "sendMessageToCloudBiz - done");
    }
    public void changeMediaStatus(boolean enableMedia) {
        getAcrSerVice().changeMediaStatus(enableMedia);
        LoggerFactory.getTraceLogger().info(TAG, "changeMediaStatus - done");
    }

    public ViewGroup createAntCloudRender(Context context, String rtcType, String renderType, String viewId, IMessage messageHandler) {
        ViewGroup result = getAcrSerVice().createAntCloudRender(context, rtcType, renderType, viewId, messageHandler);
        // Null results are logged as the text null rather than dereferenced; the same guard is
        // used for every nullable result below.
        LoggerFactory.getTraceLogger().info(TAG, "createAntCloudRender - result: " + (result != null ? result.toString() : "null"));
        return result;
    }
    public ViewGroup getAntCloudView() {
        ViewGroup result = getAcrSerVice().getAntCloudView();
        LoggerFactory.getTraceLogger().info(TAG, "getAntCloudView - result: " + (result != null ? result.toString() : "null"));
        return result;
    }
    public String getTid() {
        String result = getAcrSerVice().getTid();
        LoggerFactory.getTraceLogger().info(TAG, "getTid - result: " + result);
        return result;
    }
    public IsSupportAcrResult isSupportCloudRender(String appName, String bizName, String containerAppId) {
        IsSupportAcrResult result = getAcrSerVice().isSupportCloudRender(appName, bizName, containerAppId);
        LoggerFactory.getTraceLogger().info(TAG, "isSupportCloudRender - result: " + (result != null ? result.toString() : "null"));
        return result;
    }
    public void onDestroy(boolean unloadBasePBundle) {
        getAcrSerVice().onDestroy(unloadBasePBundle);
        LoggerFactory.getTraceLogger().info(TAG, "onDestroy - done");
    }
    public void preload(MicroApplicationContext msgApp) {
        getAcrSerVice().preload(msgApp);
        LoggerFactory.getTraceLogger().info(TAG, "preload - done");

    }
    public JSONObject getACRInfo(Application application, JSONObject appInfo) {
        JSONObject result = getAcrSerVice().getACRInfo(application, appInfo);
        LoggerFactory.getTraceLogger().info(TAG, "getACRInfo - result: " + (result != null ? result.toString() : "null"));
        return result;
    }

    /**
     * Set size of the view
     */
    public void setSize(int width, int height) {
        getAcrSerVice().setSize(width, height);
        LoggerFactory.getTraceLogger().info(TAG, "setSize - done");
    }

    public static final int RESOLUTION_MODE_FIT = 0;
    public static final int RESOLUTION_MODE_EXACTLY = 1;
    public static final String ACR_RESOLUTION_MODE = "acr_resolution_mode";

    /**
     * Set resolution mode of ANT Cloud Render view
     */
    public void setResolutionMode(int mode) {
        getAcrSerVice().setResolutionMode(mode);
        LoggerFactory.getTraceLogger().info(TAG, "setResolutionMode - done");
    }

    public void setInputForNativeView(String text, boolean isHtml, boolean unfocusOnClear) {
        getAcrSerVice().setInputForNativeView(text, isHtml, unfocusOnClear);
        LoggerFactory.getTraceLogger().info(TAG, "setInputForNativeView - done");
    }

    public static JSONObject getACRInfos(Application application, JSONObject appInfo) {
        // Asks ComponentService directly each time instead of using the cached field, so this
        // works without an instance but also without the no-op retry done in getAcrSerVice.
        JSONObject result = ComponentService.get(IACRService.class).getACRInfo(application, appInfo);
        LoggerFactory.getTraceLogger().info(TAG, "getACRInfos - result: " + (result != null ? result.toString() : "null"));
        return result;
    }
    public static JSONObject getACRExecutorInfo(JSONObject appInfo) {
        JSONObject result = CloudRenderAppExecutor.getACRInfo(appInfo);
        LoggerFactory.getTraceLogger().info(TAG, "getACRExecutorInfo - result: " + (result != null ? result.toString() : "null"));
        return result;
    }
    public static AppExecutor getAppExecutor() {
        // A new executor is built on every call; nothing is cached here.
        AppExecutor result = new CloudRenderAppExecutor();
        LoggerFactory.getTraceLogger().info(TAG, "getAppExecutor - result: " + result.toString());
        return result;
    }
    public static void setScreenResolution(int width, int height) {
        CloudRenderAppExecutor.setScreenResolution(width, height);
        LoggerFactory.getTraceLogger().info(TAG, "setScreenResolution - done");
    }

    private static Boolean sResult = null;

    private static boolean openSwitch() {
        boolean openSwitch = false;
        try {
            // 方式三：使用sdk提供的config获取
            openSwitch = ComponentSwitch.biz.getSwitchBoolean("biz_cloud_render", OPEN_SWITCH_DEFAULT);
            LoggerFactory.getTraceLogger().info(TAG, "openSwitchWithSp:" + openSwitch);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "openSwitch-3-getConfig failed", e);
            openSwitch = OPEN_SWITCH_DEFAULT;
        }
        return openSwitch;
    }

    /**
     * Returns the cached service, resolving it first when the field is null or holds the no-op
     * placeholder; a real service, once stored, is reused for the life of this bridge.
     */
    private IACRService getAcrSerVice() {
        if (acrService == null || acrService instanceof AcrServiceNoOp) {
            // With the sync config switch on, the lookup blocks up to a configured number of
            // seconds; otherwise it uses the non-blocking lookup.
            if (EdgeMiningUtil.getConfigOrDefaultBoolean("MAEdgeMining_getAcrService_sync", false)) {
                // The config value is in seconds and is turned into milliseconds on the next line,
                // so the default "10" gives a 10000 ms wait; a non-numeric value makes parseLong
                // throw NumberFormatException out of this getter and so out of whichever public
                // method called it.
                long timeout = Long.parseLong(EdgeMiningUtil.getConfigOrDefault("MAEdgeMining_getAcrService_sync_timeout", "10"));
                acrService = ComponentService.get(IACRService.class, true, timeout * 1000, java.util.concurrent.TimeUnit.MILLISECONDS);
            } else {
                acrService = ComponentService.get(IACRService.class,false);
            }
            // If the first lookup still yields the placeholder, one blocking retry with a fixed
            // 5000 ms wait follows; if that also yields the placeholder, it is stored anyway and
            // the next call repeats the whole lookup.
            if (acrService instanceof AcrServiceNoOp) {
                LoggerFactory.getTraceLogger().info(TAG, "retry to init mAcrService");
                acrService = ComponentService.get(IACRService.class,true, 5000, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            LoggerFactory.getTraceLogger().info(TAG, "初始化 mAcrService:"+acrService);
        }
        return acrService;
    }

    public IsSupportAcrResult isSupportCloudRender(String appName, String bizName, String containerAppId, InitCallback initCallback) {
        // Unlike the three-argument overload, this one forwards the InitCallback and writes no
        // trace log.
        return getAcrSerVice().isSupportCloudRender(appName,bizName,containerAppId,initCallback);
    }
}
