/*
 * Drives mini apps that run without being shown. Each public method resolves an app id, calls the
 * framework's MicroApplicationContext with an empty source app id and answers the callback
 * synchronously within the same call. Opening and showing both go through startApp and differ only
 * in the offScreenStatus put into the start bundle. When no app id can be resolved, the callback
 * gets its own code; anything the framework throws is reported as EXECUTION_EXCEPTION with the
 * exception appended.
 */
package com.alipay.mobileaix.simulateexcutor.client;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.h5Extension.EdgeMiningH5Utils;
import com.alipay.mobileaix.simulateexcutor.MAEMConstant;
import com.alipay.mobileaix.simulateexcutor.callback.SimulateExecutorCallBack;
import com.alipay.mobileaix.simulateexcutor.common.param.ExitOffScreenAppParam;
import com.alipay.mobileaix.simulateexcutor.common.param.MoveAppToOnScreenParam;
import com.alipay.mobileaix.simulateexcutor.common.param.OfflineAppBaseActionParam;
import com.alipay.mobileaix.simulateexcutor.common.param.StartOffScreenAppParam;

/**
 * Off-screen apps for simulate scenes: starts an app with the start param offScreenStatus "offScreen",
 * moves it on screen by starting it again with "onScreen", and finishes it. Exit and show act on the top
 * off-screen app when the param names none. Success is (true, -1, "", {appId}).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class OffScreenCommonExecutor {
    private static final String TAG = "OffScreenCommonExecutor";
    private static final OffScreenCommonExecutor INSTANCE = new OffScreenCommonExecutor();

    public static OffScreenCommonExecutor getInstance() {
        return INSTANCE;
    }

    public void openApp(StartOffScreenAppParam param, SimulateExecutorCallBack callBack) {
        String appId = param.getAppId();
        // An empty or null app id is refused before any framework call.
        if (TextUtils.isEmpty(appId)) {
            callBack.result(false, MAEMConstant.INVALID_PARAM_NATIVE.getCode(), MAEMConstant.INVALID_PARAM_NATIVE.getMsg(), null);
            return;
        }
        Bundle bundle = new Bundle();
        // The url is put in the bundle only when it is given; otherwise the bundle carries no url
        // key.
        if (!TextUtils.isEmpty(param.getUrl())) {
            bundle.putString("url", param.getUrl());
        }
        startApp(appId, "offScreen", bundle, callBack);
    }

    public void closeApp(ExitOffScreenAppParam param, SimulateExecutorCallBack callBack) {
        // With no app id in the param, targetAppId falls back to the top app only if that app is
        // off screen; otherwise it returns null and the call ends with NO_OFFSCREEN_APP.
        String appId = targetAppId(param);
        if (TextUtils.isEmpty(appId)) {
            callBack.result(false, MAEMConstant.NO_OFFSCREEN_APP.getCode(), MAEMConstant.NO_OFFSCREEN_APP.getMsg(), null);
            return;
        }
        try {
            LoggerFactory.getTraceLogger().info(TAG, "closeApp:" + appId);
            LauncherApplicationAgent.getInstance().getMicroApplicationContext().finishApp("", appId, null);
            // Success is reported once finishApp returns without throwing.
            callBack.result(true, -1, "", result(appId));
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "closeApp", e);
            callBack.result(false, MAEMConstant.EXECUTION_EXCEPTION.getCode(), MAEMConstant.EXECUTION_EXCEPTION.getMsg() + "::" + e, null);
        }
    }

    public void showApp(MoveAppToOnScreenParam param, SimulateExecutorCallBack callBack) {
        String appId = targetAppId(param);
        if (TextUtils.isEmpty(appId)) {
            callBack.result(false, MAEMConstant.NO_OFFSCREEN_APP.getCode(), MAEMConstant.NO_OFFSCREEN_APP.getMsg(), null);
            return;
        }
        // Showing reuses the start path with a fresh bundle, so no url is passed when an app is
        // moved on screen.
        startApp(appId, "onScreen", new Bundle(), callBack);
    }

    private void startApp(String appId, String screenStatus, Bundle bundle, SimulateExecutorCallBack callBack) {
        try {
            // This is put after the caller's entries, so it overrides any offScreenStatus already
            // in the bundle. For example, openApp with app A and url u starts A with {url:u,
            // offScreenStatus:offScreen}.
            bundle.putString("offScreenStatus", screenStatus);
            LoggerFactory.getTraceLogger().info(TAG, "startApp:" + appId + "," + screenStatus);
            LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp("", appId, bundle);
            callBack.result(true, -1, "", result(appId));
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "startApp", e);
            // The exception's toString follows "::", so the message reads like "execution
            // exception::java.lang.IllegalStateException: ...".
            callBack.result(false, MAEMConstant.EXECUTION_EXCEPTION.getCode(), MAEMConstant.EXECUTION_EXCEPTION.getMsg() + "::" + e, null);
        }
    }

    /** The param's app, or else the top app when it runs off screen. */
    private String targetAppId(OfflineAppBaseActionParam param) {
        if (!TextUtils.isEmpty(param.getAppId())) {
            return param.getAppId();
        }
        App app = EdgeMiningH5Utils.getTopApp();
        // TextUtils.equals is null-safe, so a top app without offScreenStatus counts as on screen
        // and gives null.
        if (app != null && TextUtils.equals("offScreen", app.getStringValue("offScreenStatus"))) {
            return app.getAppId();
        }
        return null;
    }

    private static JSONObject result(String appId) {
        JSONObject result = new JSONObject();
        result.put("appId", appId);
        return result;
    }
}
