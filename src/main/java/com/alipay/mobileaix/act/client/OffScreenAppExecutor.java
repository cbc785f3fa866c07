/*
 * Carries one target app through an ACT run as an AppExecutor. openApp, preloadApp and openAndShow
 * all parse the same JSON params and start the app through the host's MicroApplicationContext;
 * they differ only in the screen status put in the start bundle. showApp restarts the already
 * opened app with the on-screen status, closeApp finishes it, and release chooses between keeping
 * and closing it. Failures are not thrown to the caller: the methods return false and leave an
 * ActError for getCurError.
 */
package com.alipay.mobileaix.act.client;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.act.common.ActConstant;
import com.alipay.mobileaix.act.common.ActContext;
import com.alipay.mobileaix.act.common.bean.ActError;
import com.alipay.mobileaix.act.common.bean.AppExecutor;
import com.alipay.mobileaix.act.common.callback.ExceptionCallBack;
import com.alipay.mobileaix.act.common.config.EdgeMiningActConfig;

/**
 * Runs the task's target mini-program off screen on the device: opens it through the host's app
 * start with the off-screen status, moves it on screen on show, and finishes it on close. The
 * off-screen run has no cloud edge, so messages to the edge are refused.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class OffScreenAppExecutor implements AppExecutor {
    private static final String TAG = "#ACT#OffScreenAppExecutor";
    /** Start param the host reads to run the app off screen ("offScreen") or on screen ("onScreen"). */
    public static final String KEY_OFF_SCREEN_STATUS = "offScreenStatus";

    private ActContext context;
    private EdgeMiningActConfig actConfig;
    private ExceptionCallBack eCallback;
    private String appId;
    private String targetUrl;
    /**
     * Set only after startApp returns; gates showApp, closeApp and isValid.
     */
    private boolean hasOpen;
    /**
     * Last failure. Cleared at the start of each open and by release; set by open and showApp.
     */
    private ActError curErr;

    @Override
    public boolean openApp(String params) {
        LoggerFactory.getTraceLogger().info(TAG, "openApp:" + params);
        return open(params, "offScreen");
    }

    @Override
    public boolean openAndShow(String params) {
        return open(params, "onScreen");
    }

    @Override
    public boolean preloadApp(String params) {
        return open(params, "offScreen");
    }

    /**
     * For example, params {"targetAppId":"A","targetUrl":"u"} store A and u, start A with
     * offScreenStatus "offScreen" and url u, and return true. The targetAppId check runs before
     * appId is overwritten, so a rejected call keeps the previous app id and open flag. An
     * exception during parsing or starting gives OPENAPP_FAILED with the type "offscreen".
     */
    private synchronized boolean open(String params, String screenStatus) {
        curErr = null;
        try {
            JSONObject json = JSON.parseObject(params);
            if (json == null || TextUtils.isEmpty(json.getString("targetAppId"))) {
                curErr = new ActError(ActConstant.OPPARAM_INVALID, "targetAppId");
                return false;
            }
            appId = json.getString("targetAppId");
            targetUrl = json.getString("targetUrl");
            startApp(screenStatus);
            hasOpen = true;
            return true;
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
            curErr = new ActError(ActConstant.OPENAPP_FAILED, getType());
            return false;
        }
    }

    private void startApp(String screenStatus) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_OFF_SCREEN_STATUS, screenStatus);
        // The url is added only when non-empty, and actTaskId only when a context with a task id
        // has been set.
        if (!TextUtils.isEmpty(targetUrl)) {
            bundle.putString("url", targetUrl);
        }
        if (context != null && context.getTaskId() != null) {
            bundle.putString("actTaskId", context.getTaskId());
        }
        LoggerFactory.getTraceLogger().info(TAG, "startApp:" + appId + "," + screenStatus);
        microApplicationContext().startApp("", appId, bundle);
    }

    @Override
    public synchronized boolean showApp() {
        // Showing needs a prior successful open, and it reuses the stored appId and targetUrl.
        if (!hasOpen) {
            curErr = new ActError(ActConstant.OPENAPP_FAILED, "app not open");
            return false;
        }
        try {
            startApp("onScreen");
            return true;
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
            curErr = new ActError(ActConstant.OPENAPP_FAILED, getType());
            return false;
        }
    }

    @Override
    public synchronized boolean closeApp() {
        // Closing twice is harmless: a second call only logs and returns true.
        if (!hasOpen) {
            LoggerFactory.getTraceLogger().info(TAG, "has closed App");
            return true;
        }
        LoggerFactory.getTraceLogger().info(TAG, "closeApp:" + appId);
        // The flag drops before finishApp, so if finishing throws, the executor still counts as
        // closed.
        hasOpen = false;
        microApplicationContext().finishApp("", appId, null);
        return true;
    }

    /** isContinue (the normal end after show_app_op) keeps the shown app; otherwise it is closed. */
    @Override
    public void release(boolean isContinue) {
        if (!isContinue) {
            closeApp();
        }
        // Cleared whether or not the app was kept.
        curErr = null;
    }

    @Override
    public String getType() {
        return "offscreen";
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public ActError getCurError() {
        return curErr;
    }

    @Override
    public boolean isValid() {
        return hasOpen;
    }

    @Override
    public void setContext(ActContext actContext) {
        context = actContext;
    }

    @Override
    public void setConfig(EdgeMiningActConfig config) {
        actConfig = config;
    }

    @Override
    public void setExceptionCallback(ExceptionCallBack callBack) {
        eCallback = callBack;
    }

    @Override
    public boolean sendMessageToEdge(String action, JSONObject data) {
        // Always returns false and sends nothing, whatever the action.
        LoggerFactory.getTraceLogger().info(TAG, "no cloud edge off screen, drop:" + action);
        return false;
    }

    private static MicroApplicationContext microApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }
}
