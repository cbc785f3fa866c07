/*
 * Runs one cloud-rendered app session for the ACT flow through AcrServiceBridge. open reads
 * acrConfig from the task's consultParams, or fetches it by bizType, then checks support, creates
 * and sizes the cloud view, and starts ACR with a composed input; showApp then reveals the app,
 * deferring itself until the first frame arrives. Events come back through the IMessage held in
 * mRemoteMessage, which counts connection progress, sends ACT_init and flushes buffered edge
 * messages after the first frame, retries failed connects via resetApp and timed-out sends via
 * checkSendRetry, and routes edge replies to ActManager or a broadcast. closeApp and resetApp tear
 * the view down on the main looper under a lock on TAG, while open and the edge-message methods
 * lock on this. setConfig and setContext must be called before open, because open dereferences
 * actConfig and context.
 */
package com.alipay.mobileaix.act.client;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.IsSupportAcrResult;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antui.basic.AUToast;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.NetUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.phone.antcloudrender.callback.IMessage;
import com.alipay.mobileaix.act.common.ActConstant;
import com.alipay.mobileaix.act.common.ActContext;
import com.alipay.mobileaix.act.common.bean.ActError;
import com.alipay.mobileaix.act.common.bean.AppExecutor;
import com.alipay.mobileaix.act.common.callback.ExceptionCallBack;
import com.alipay.mobileaix.act.common.config.EdgeMiningActConfig;
import com.alipay.mobileaix.act.common.util.ActRecorder;
import com.alipay.mobileaix.act.common.util.ActUtils;
import com.alipay.mobileaix.act.common.util.ClientInfoUtil;
import com.alipay.mobileaix.edgemining.EdgeMiningUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class CloudRenderAppExecutor implements AppExecutor{
    /**
     * Static patch hook consulted at the top of every method here; when it is non-null and
     * PatchProxy reports the call as supported, the method returns the proxy's result and skips
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String TAG = "#ACT#CloudRenderAppExecutor";

    /**
     * Sent unchanged as acrExtParams.acrBizType in the start input that open builds.
     */
    private final static String acrBizType = "act";
    /**
     * Non-null from open's view creation until the closeApp or resetApp runnable clears it;
     * sendMessageToEdge, showApp and both teardown paths check it before doing anything.
     */
    ViewGroup mAntCloudView;
    ActContext context;
    /**
     * Set only when ACR_FIRST_FRAME arrives and cleared by open; it decides whether
     * sendMessageToEdge sends at once or buffers, and whether showApp completes now or defers.
     */
    AtomicBoolean isFirstFrameSuccess;
    ExceptionCallBack eCallback;
    EdgeMiningActConfig actConfig;
    /**
     * Makes open a no-op while set; release and the resetApp runnable clear it so that the next
     * open runs fully.
     */
    boolean hasOpen;
    /**
     * Set by showApp once support is confirmed and cleared by the closeApp runnable; a connect
     * failure only asks for the error toast when this is true.
     */
    boolean hasShowApp;
    /**
     * Consumed and cleared by the closeApp runnable, which shows the toast only while the view is
     * still present.
     */
    boolean shouldShowToast;
    private String appName;
    private String bizName;
    private JSONObject acrModel;
    /**
     * Set by openAndShow after a successful open, or by showApp when it runs before the first
     * frame. On ACR_FIRST_FRAME it triggers the deferred showApp, and while it is set the media
     * status is not toggled by either showApp or the MRTC first-frame event.
     */
    boolean isOpenAndShow;
    /**
     * A sum rather than a flag: ACR_FIRST_FRAME adds 1 and ACR_MRTC_FIRST_FRAME adds 2, so both
     * events together give 3, which isValid compares against; open resets it to 0.
     */
    int isACRConnected;
    private JSONObject preloadInfo;
    /**
     * Edge messages built before the first frame in background mode; capped at 10 by
     * sendMessageToEdge and flushed by sendUnUploadMessages.
     */
    private List<JSONObject> unUploaedList;
    /**
     * Set to true by openApp but not by preloadApp; closeApp keeps the instance alive only when
     * this is set.
     */
    boolean isStarted;
    /**
     * Last failure reason, exposed by getCurError; open and release reset it to null.
     */
    private ActError curErr;
    /**
     * Taken at the start of open and subtracted on ACR_FIRST_FRAME to report time to first frame.
     */
    long startTime;
    /**
     * Counts connect retries; openApp and preloadApp zero it, and checkConnectRetry zeroes it
     * again once the limit is reached.
     */
    private int connectRetryNum;
    /**
     * Counts resend attempts for the whole open session rather than per message; open zeroes it.
     */
    private int sendRetryNum;
    private String appId;
    /**
     * Static, so a size set through setScreenResolution applies to every instance and every later
     * open; when either dimension is 0, open sizes from the top activity instead.
     */
    private static int inputWidth;
    private static int inputHeight;
    /**
     * Parameters of the last open, kept so that resetApp can reopen with the same input.
     */
    String opParams;
    /**
     * Makes closeApp a no-op while set; only the resetApp runnable sets it, and open clears it
     * again during its reset.
     */
    boolean hasClose;

    /**
     * Single receiver registered with every cloud view created in open; all ACR events for this
     * executor enter through it.
     */
    private IMessage mRemoteMessage;

    /**
     * One bridge per executor; open, showApp, closeApp and resetApp all drive the same instance.
     */
    AcrServiceBridge acrBridge;

    public CloudRenderAppExecutor() {
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "28");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        // Every field starts in its closed state, so the first open and isValid see no view, no
        // first frame and a connection count of 0.
        context = null;
        isFirstFrameSuccess = new AtomicBoolean(false);
        eCallback = null;
        actConfig = null;
        hasOpen = false;
        hasShowApp = false;
        shouldShowToast = false;
        appName = null;
        bizName = null;
        acrModel = null;
        isOpenAndShow = false;
        isACRConnected = 0;
        preloadInfo = null;
        unUploaedList = new ArrayList<JSONObject>();
        isStarted = false;
        startTime = 0;
        connectRetryNum = 0;
        sendRetryNum = 0;
        opParams = null;
        hasClose = false;
        acrBridge = new AcrServiceBridge();
        // Dispatches ACR events by action name. Every path returns true, even when a handler
        // throws, because the catch below only logs the error.
        mRemoteMessage = new IMessage() {
            @Override
            public boolean notifyMsg(String action, String elementId, JSONObject data) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{action, elementId, data, String.class, String.class, JSONObject.class, boolean.class}, this, changeQuickRedirect, "1");
                    if (proxyResult.isSupported) {
                        return (Boolean) proxyResult.result;
                    }
                }
                try {
                    LoggerFactory.getTraceLogger().info(TAG, "notifyMsg: action " + action + ", mElementId " + elementId);
                    switch (action) {
                        case "closeApp":
                            LoggerFactory.getTraceLogger().info(TAG, "ACTION_CLOSE_APP");
                            closeApp();
                            break;
                        case "ACR_CONNECT_ERROR":
                            // Without a config the retry limit stays 0, which sends control down
                            // the no-retry branch.
                            int maxRetry = 0;
                            if(actConfig != null){
                                maxRetry = actConfig.getAcrConnectRetryNum();
                            }
                            // A limit of 0 or less reports the failure once through the callback
                            // and leaves the view in place; only checkConnectRetry closes the app.
                            if (maxRetry <= 0) {
                                LoggerFactory.getTraceLogger().info(TAG, "do not retry");
                                if(hasShowApp) {
                                    shouldShowToast = true;
                                }
                                if (eCallback != null && data != null) {
                                    LoggerFactory.getTraceLogger().info(TAG, "get RemoteMessage error info notifyMsg: removeAllViews:" + data.toJSONString());
                                    eCallback.onException(new ActError(ActConstant.CLOUDRENDER_FAILED, data.toJSONString()));
                                }
                            } else {
                                // Decides between resetting and reopening the session or giving up
                                // and closing it.
                                checkConnectRetry(maxRetry, data);
                            }
                            break;
                        case "ACR_FIRST_FRAME":
                            LoggerFactory.getTraceLogger().info(TAG, "ACTION_FIRST_FRAME,begin to sendInitInfoToEdge");
                            // Elapsed milliseconds since open; for example, an open at 1000 and a
                            // first frame at 2600 report "1600".
                            long costTime = System.currentTimeMillis() - startTime;
                            ActUtils.reportLog(action.toLowerCase(), String.valueOf(costTime), context.getTaskId());
                            ActRecorder.getInstance().record("acr", "ACTION_FIRST_FRAME");
                            // Adds 1 to the connection count; the MRTC first frame adds the other
                            // 2.
                            isACRConnected += 1;
                            isFirstFrameSuccess.set(true);
                            // A pending openAndShow or showApp call completes here through a
                            // second showApp. Either way, ACT_init is sent before the buffered
                            // messages so the edge receives its init first.
                            if (isOpenAndShow) {
                                showApp();
                            }
                            sendInitInfoToEdge();
                            sendUnUploadMessages();
                            // A remote switch that calls showApp on every first frame, even if no
                            // caller asked for it.
                            if ("true".equals(EdgeMiningUtil.getConfig("act_showapp"))) {
                                showApp();
                            }
                            break;
                        case "ACR_MRTC_FIRST_FRAME":
                            LoggerFactory.getTraceLogger().info(TAG, "ACR_MRTC_FIRST_FRAME,changeMediaStatus false");
                            // Adds 2 so that, after both first frames, isValid's stricter
                            // threshold of 3 is met.
                            isACRConnected += 2;
                            ActUtils.reportLog(action.toLowerCase(), "", context.getTaskId());
                            // Passes false only when the app is not waiting to be shown; showApp
                            // later passes true when it completes, unless isOpenAndShow is set.
                            if (mAntCloudView != null && !isOpenAndShow) {
                                LoggerFactory.getTraceLogger().info(TAG, "isOpenAndShow：" + isOpenAndShow);
                                acrBridge.changeMediaStatus(false);
                            }
                            break;
                        case "nbcomponent.antcloudview.showMessage":
                            // These events carry the outcome of an earlier sendMessageToCloudBiz
                            // and may lead to a resend.
                            checkSendRetry(data);
                            break;
                        default:
                            //解析并且分发data
                            if (data != null && data.containsKey("data")) {
                                JSONObject smMessage = data.getJSONObject("data");
                                String smAction = smMessage.getString("action");
                                switch (smAction){
                                    case "ACT_edge_error":
                                        LoggerFactory.getTraceLogger().info(TAG, "ACT_edge_error");
                                        JSONObject smPayload = smMessage.getJSONObject("data");
                                        // Both code and msg must be present before an ActError is
                                        // built; otherwise the event is dropped without a report.
                                        if (smPayload != null && smPayload.containsKey("code") && smPayload.containsKey("msg")) {
                                            ActError actError = new ActError(smPayload.getString("code"), smPayload.getString("msg"));
                                            ActManager.getInstance().dealAcrEdgeError(actError);
                                            ActUtils.reportLog(smAction.toLowerCase(), smPayload.toJSONString(), context.getTaskId());
                                        }
                                        break;
                                    case "ACT_edge_stop":
                                        ActManager.getInstance().onAcrEdgeStop();
                                        ActUtils.reportLog(smAction.toLowerCase(), "", context.getTaskId());
                                        break;
                                    case "ACT_notify":
                                        LoggerFactory.getTraceLogger().info(TAG, "ACT_notify");
                                        // Only the innermost data object is handed on;
                                        // sendBroadCast checks its fields itself and returns
                                        // quietly when one is missing.
                                        sendBroadCast(smMessage.getJSONObject("data"));
                                        ActUtils.reportLog(smAction.toLowerCase(), smMessage.toJSONString(), context.getTaskId());
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                    }
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error(TAG, e);
                }
                return true;
            }

            @Override
            public boolean notifyStatus(boolean isOk) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(isOk, this, changeQuickRedirect, "2", boolean.class, boolean.class);
                    if (proxyResult.isSupported) {
                        return (boolean) proxyResult.result;
                    }
                }
                LoggerFactory.getTraceLogger().info(TAG + " ACRLogger", "notifyStatus: " + isOk);
                return false;
            }
        };
    }


    /**
     * Handles an ACR_CONNECT_ERROR when retries are configured. It either resets and reopens the
     * session or gives up, reports the error and closes the app.
     */
    final void checkConnectRetry(int maxRetry, JSONObject data) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{maxRetry, data, int.class, JSONObject.class, void.class}, this, changeQuickRedirect, "29");
            if (proxyResult.isSupported) {
                return;
            }
        }
        LoggerFactory.getTraceLogger().info(TAG, "checkConnectRetry:" + maxRetry);
        // Stays "" when data is null, so the reports below then carry only the retry count.
        String errorMsg = "";
        if (data != null) {
            errorMsg = data.toJSONString();
        }
        // A retry happens only while the session is not yet valid and the count is below the
        // limit. With maxRetry 2, the first two errors reset the app with counts 1 and 2; the
        // third reports reachlimit, sets the count back to 0 and closes.
        if (!isValid() && connectRetryNum < maxRetry) {
            LoggerFactory.getTraceLogger().info(TAG, "init:ACR_CONNECT_ERROR,retry,first closeApp,then open:" + opParams);
            connectRetryNum++;
            resetApp();
            ActUtils.reportLog("connect_retry", errorMsg + "|" + connectRetryNum, ActManager.getInstance().getActTaskId());
        } else {
            if (maxRetry > 0 && connectRetryNum >= maxRetry) {
                LoggerFactory.getTraceLogger().info(TAG, "failed：" + errorMsg + "closeApp, retry >" + maxRetry);
                ActUtils.reportLog("connect_retry_reachlimit", errorMsg + "|" + connectRetryNum, ActManager.getInstance().getActTaskId());
                connectRetryNum = 0;
            }
            if (hasShowApp) {
                shouldShowToast = true;
            }
            if (eCallback != null && data != null) {
                LoggerFactory.getTraceLogger().info(TAG, "get RemoteMessage error info notifyMsg: removeAllViews:" + data.toJSONString());
                eCallback.onException(new ActError(ActConstant.CLOUDRENDER_FAILED, data.toJSONString()));
            }
            // Closing releases the view on the main looper; a later openApp or preloadApp starts
            // over from a retry count of 0.
            closeApp();
        }
    }


    @Override
    public boolean openApp(String params) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(params, this, changeQuickRedirect, "42", String.class, boolean.class);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        LoggerFactory.getTraceLogger().info(TAG, "openApp:" + params);
        connectRetryNum = 0;
        boolean result = open(params);
        // Set even when open fails, so a later closeApp still checks the keep-alive condition.
        isStarted = true;
        return result;
    }


    /**
     * Builds and starts the cloud session. It returns false with curErr set on any configuration
     * or support failure, and true when already open or started.
     */
    final boolean open(String params) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(params, this, changeQuickRedirect, "40", String.class, boolean.class);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        // Same lock as sendMessageToEdge and sendUnUploadMessages, so buffering and flushing
        // cannot interleave with the reset below.
        synchronized (this) {
            if (hasOpen) {
                LoggerFactory.getTraceLogger().info(TAG, "has open app");
                return true;
            }
            try {
                // Every per-session field is reset before the config is read, so a failed open
                // leaves no state from the previous session except the stored view or opParams.
                sendRetryNum = 0;
                opParams = params;
                appName = null;
                bizName = null;
                acrModel = null;
                hasShowApp = false;
                shouldShowToast = false;
                mAntCloudView = null;
                curErr = null;
                isOpenAndShow = false;
                preloadInfo = null;
                unUploaedList.clear();
                isFirstFrameSuccess.set(false);
                isACRConnected = 0;
                hasClose = false;

                startTime = System.currentTimeMillis();// 开始计算起播时间
                // Each early return below leaves hasOpen false, so a later open tries again from
                // the beginning.
                if (context.getTaskInfo() == null || context.getTaskInfo().get("consultParams") == null) {
                    LoggerFactory.getTraceLogger().error(TAG, "consultParams is invalid");
                    curErr = ActConstant.CLOUDRENDER_CONFIG_INVALID;
                    return false;
                }
                //先检查consultParam中的acrConfig是否存在，如果有用里面的
                JSONObject consultParams = JSONObject.parseObject(context.getTaskInfo().get("consultParams"));
                JSONObject acrConfig = null;
                // Config embedded in the task wins; otherwise the config is fetched by bizType,
                // and that fetched object also becomes consultParams for getACRInfo below.
                if (consultParams != null && consultParams.containsKey("acrConfig")) {
                    acrConfig = consultParams.getJSONObject("acrConfig");
                } else {//走接口逻辑
                    consultParams = ActUtils.getConsultParams(context.getTaskInfo().get("bizType"));
                    acrConfig = consultParams == null ? null : consultParams.getJSONObject("acrConfig");
                }
                if (acrConfig == null) {
                    curErr = ActConstant.CLOUDRENDER_CONFIG_INVALID;
                    return false;
                }

                String acrSubBizType = acrConfig.getString("acrSubBizType");

                //backToLast
                boolean backToLast = actConfig.getCloudRenderParam().isDeliverBackToCloud();

                appName = acrConfig.getString("appName");
                bizName = acrConfig.getString("bizName");

                if ((acrConfig.containsKey("acrModel"))) {
                    acrModel = acrConfig.getJSONObject("acrModel");
                }
                if ((acrConfig.containsKey("backToLast"))) {
                    backToLast = "true".equals(acrConfig.getString("backToLast"));
                }
                // Taken as the same object that sits in acrConfig, so the merges below write into
                // it.
                if (acrConfig.containsKey("preloadInfo")) {
                    preloadInfo = (JSONObject) acrConfig.get("preloadInfo");
                    LoggerFactory.getTraceLogger().info(TAG, "input preloadInfo:" + preloadInfo.toJSONString());
                    if (context.isExecuteOnBg()) {//获取acrInfo
                        JSONObject acrInfo = getACRInfo(consultParams);
                        LoggerFactory.getTraceLogger().info(TAG, "before,acrInfo:" + acrInfo.toJSONString() + ",preloadInfo:" + preloadInfo.toJSONString());

                        // Decides which side wins on shared keys. With preloadInfo {tid:a, x:1}
                        // and acrInfo {tid:b, x:2}, the local switch gives {tid:b, x:2}; the
                        // default path drops tid from preloadInfo, so acrInfo's tid is kept, and
                        // gives {tid:b, x:1}.
                        if ("true".equals(EdgeMiningUtil.getConfig("use_local_acrinfo"))) {
                            preloadInfo.putAll(acrInfo);
                            LoggerFactory.getTraceLogger().info(TAG, "use_local_acrinfo");
                        } else {
                            if (preloadInfo.containsKey("tid")) {//原来有tid不以服务端返回的为主
                                preloadInfo.remove("tid");
                            }
                            acrInfo.putAll(preloadInfo);
                            preloadInfo = acrInfo;
                        }
                        LoggerFactory.getTraceLogger().info(TAG, "after,construct preloadInfo:" + preloadInfo.toJSONString());
                    }

                }
                String targetUrl = null;
                // params must be a JSON object; a null or unparsable value throws, which the catch
                // turns into OPENAPP_FAILED.
                JSONObject json = JSON.parseObject(params);
                appId = json.getString("targetAppId");
                if (json.containsKey("targetUrl")) {
                    targetUrl = json.getString("targetUrl");
                    LoggerFactory.getTraceLogger().info(TAG, "targetUrl:" + targetUrl);
                }
                //1.isSupportCloudRender
                IsSupportAcrResult result = acrBridge.isSupportCloudRender(appName, bizName, "20002146");
                // Fails fast before any view is created, so nothing needs to be torn down here.
                if (result == null || !result.isSupport()) {
                    curErr = new ActError(ActConstant.CLOUDRENDER_FAILED, "not support acr");
                    LoggerFactory.getTraceLogger().info(TAG, "result:" + (result == null ? null : result.getResultMessage()));
                    return false;
                }

                //2.createAntCloudRender
                Activity topActivity = null;
                ViewGroup antCloudView = null;
                // A size set through setScreenResolution uses the application context and EXACTLY
                // mode, so no activity is needed.
                if (inputHeight != 0 && inputWidth != 0) {
                    Context appContext = LauncherApplicationAgent.getInstance().getApplicationContext();
                    antCloudView = acrBridge.createAntCloudRender(appContext, "MRTC", "NATIVE", "actCloudView", mRemoteMessage);
                    //3.setSize width height
                    acrBridge.setSize(inputWidth, inputHeight);
                    //4.setResolutionMode
                    acrBridge.setResolutionMode(AcrServiceBridge.RESOLUTION_MODE_EXACTLY);
                    LoggerFactory.getTraceLogger().info(TAG, "use setted width and height");
                } else {
                    topActivity = LauncherApplicationAgent.getTopActivity();
                    if (topActivity == null) {
                        curErr = new ActError(ActConstant.OPENAPP_FAILED, "topActivity is null");
                        return false;
                    }

                    //2.createAntCloudRender
                    antCloudView = acrBridge.createAntCloudRender(topActivity, "MRTC", "NATIVE", "actCloudView", mRemoteMessage);
                    LoggerFactory.getTraceLogger().info(TAG, "open-antCloudView-" + antCloudView);
                    //3.setSize width height
                    int width, height;
                    // topActivity is always non-null here, because the branch above returned when
                    // it was null.
                    if (topActivity != null) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        // Real metrics give the full display size, which is used unless the
                        // no-full-screen option replaces it.
                        topActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                        width = metrics.widthPixels;
                        height = metrics.heightPixels;

                        // Uses getMetrics plus the status bar height; for example, a reported
                        // 1080x2232 with an 80-pixel status bar gives 1080x2312. The navigation
                        // bar height is only logged.
                        if (actConfig.getCloudRenderParam() != null && actConfig.getCloudRenderParam().isNoFullScreen()) {
                            //不要全屏
                            int statusbar = getResourceSize(topActivity, "status_bar_height", "dimen", "android");
                            int navigationbar = getResourceSize(topActivity, "navigation_bar_height", "dimen", "android");
                            topActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            width = metrics.widthPixels;
                            height = metrics.heightPixels + statusbar;
                            LoggerFactory.getTraceLogger().info(TAG, "metrics:" + metrics.toString() + ":statusbar:" + statusbar + ":nav:" + navigationbar);

                        }
                        LoggerFactory.getTraceLogger().info(TAG, "screen:" + width + ":" + height);
                        acrBridge.setSize(width, height);
                    }
                    //4.setResolutionMode
                    acrBridge.setResolutionMode(AcrServiceBridge.RESOLUTION_MODE_FIT);
                }

                LoggerFactory.getTraceLogger().info(TAG, "deliverBackToCloud:" + actConfig.getCloudRenderParam().isDeliverBackToCloud());
                //5.setInputForNativeView
                acrBridge.setInputForNativeView("20002146", true, backToLast);
                // The view is stored before the name check below, so even a false return from that
                // check leaves mAntCloudView set for closeApp to tear down.
                mAntCloudView = antCloudView;
                acrBridge.setAntCloudView(antCloudView);

                //6.start

                if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(bizName)) {
                    LoggerFactory.getTraceLogger().error(TAG, "appName or bizName is invalid");
                    curErr = ActConstant.CLOUDRENDER_CONFIG_INVALID;
                    return false;
                }
                String preAuthScene = "";
                if (context.getTaskInfo().containsKey("preAuthScene")) {
                    preAuthScene = context.getTaskInfo().get("preAuthScene");
                    LoggerFactory.getTraceLogger().info(TAG, "get preAuthScene:" + preAuthScene);
                }
                LoggerFactory.getTraceLogger().info(TAG, "appName:" + appName + ",bizName:" + bizName);
                JSONObject acrInput = new JSONObject();
                //mock
                if (!TextUtils.isEmpty(EdgeMiningUtil.getConfig("mock_appName"))) {
                    appName = EdgeMiningUtil.getConfig("mock_appName");
                }
                acrInput.put("appName", appName);
                acrInput.put("bizName", bizName);
                acrInput.put("packageName", "ACRWebServer");
                acrInput.put("session", context.getTaskId());
                acrInput.put("signature", "noSignature");
                // Asks ACR to report send timeouts only when resends are configured, which is what
                // feeds the showMessage path into checkSendRetry.
                acrInput.put("isReportMsgTimeout", (actConfig.getAcrSendRetryNum() > 0));    // 上报发消息超时
                if (acrModel != null) {
                    acrInput.put("acrModel", acrModel);
                }
                if (acrConfig != null && acrConfig.containsKey("realReleaseOnBgTimeOut")) {
                    acrInput.put("realReleaseOnBgTimeOut", acrConfig.getBoolean("realReleaseOnBgTimeOut"));
                }
                // Without a targetUrl, the start command opens the app by targetAppId; when
                // targetAppId is missing, the string "null" is appended.
                if (TextUtils.isEmpty(targetUrl)) {
                    acrInput.put("url", "am start -a android.intent.action.VIEW -d ampe://platformapi/startApp?appId=" + appId);
                } else {
                    acrInput.put("url", targetUrl);
                }
                if (preloadInfo != null) {
                    acrInput.put("preloadInfo", preloadInfo);
                }
                JSONObject acrExtParams = new JSONObject();
                acrExtParams.put("preAuthScene", preAuthScene);
                acrExtParams.put("acrBizType", acrBizType);
                acrExtParams.put("acrSubBizType", acrSubBizType);
                acrExtParams.put("loginMode", "trust");
                acrInput.put("acrExtParams", acrExtParams);
                LoggerFactory.getTraceLogger().info(TAG, "acr input:" + acrInput.toJSONString());
                // hasOpen still becomes true when no view was created; in that case only the
                // failure is reported.
                if (mAntCloudView != null) {
                    acrBridge.startAcr(acrInput);
                    ActUtils.reportLog("acr_start", acrBridge.getTid(), context.getTaskId());
                } else {
                    ActUtils.reportLog("acr_start", "start fail,mAntCloudView is null", context.getTaskId());
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
                curErr = new ActError(ActConstant.OPENAPP_FAILED, getType());
                return false;
            }
            hasOpen = true;
            return true;
        }
    }

    @Override
    public boolean showApp() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "54", boolean.class);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        try {
            //1.check isReady
            IsSupportAcrResult result = acrBridge.isSupportCloudRender(appName, bizName, "20002146");
            if (result != null && result.isSupport()) {
                LoggerFactory.getTraceLogger().info(TAG, "IsSupportAcrResult:" + result);
            } else {
                curErr = new ActError(ActConstant.CLOUDRENDER_FAILED, "not support acr");
                LoggerFactory.getTraceLogger().info(TAG, "result:" + (result == null ? null : result.getResultMessage()));
                return false;
            }
            // Marked as shown before the first-frame check, so a connect failure during the wait
            // still asks for the toast.
            hasShowApp = true;
            LoggerFactory.getTraceLogger().info(TAG, "showApp");
            if (!isFirstFrameSuccess.get()) {
                LoggerFactory.getTraceLogger().info(TAG, "waiting firstFrame to show");
                isOpenAndShow = true;
                return true;
            }
            boolean isNetConnect = NetUtil.isNetworkConnected(LauncherApplicationAgent.getInstance().getApplicationContext());
            LoggerFactory.getTraceLogger().info(TAG, "network isConnect:" + isNetConnect);
            // Network is checked only on the completing call, not when the show is deferred.
            if (!isNetConnect) {
                curErr = ActConstant.NETWORK_FAILED;
                return false;
            }

            if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(bizName)) {
                curErr = ActConstant.CLOUDRENDER_CONFIG_INVALID;
                return false;
            }
            if (mAntCloudView != null) {
                // Skipped when the show was deferred or requested through openAndShow, matching
                // the MRTC first-frame handler, which also leaves media alone in that case.
                if (!isOpenAndShow) {
                    //2.changeMediaStatus
                    LoggerFactory.getTraceLogger().info(TAG, "changeMediaStatus:true");
                    acrBridge.changeMediaStatus(true);
                }
                //3.startapp
                Bundle bundle = new Bundle();
                // Chooses the same resolution mode as open did: EXACTLY when both static
                // dimensions are set, FIT otherwise.
                if (inputHeight != 0 && inputWidth != 0) {
                    bundle.putInt("acr_resolution_mode", AcrServiceBridge.RESOLUTION_MODE_EXACTLY);
                    LoggerFactory.getTraceLogger().info(TAG, "RESOLUTION_MODE_EXACTLY");
                } else {
                    bundle.putInt("acr_resolution_mode", AcrServiceBridge.RESOLUTION_MODE_FIT);
                    LoggerFactory.getTraceLogger().info(TAG, "RESOLUTION_MODE_FIT");
                }
                LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp("", "20002146", bundle);
            }
            return true;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
            return false;
        }
    }

    /**
     * 释放云渲染容器资源
     */
    @Override
    public boolean closeApp() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "31", boolean.class);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        try {
            // A missing view means nothing is open; hasClose covers the window while resetApp is
            // replacing the view.
            if (mAntCloudView != null && !hasClose) {
                LoggerFactory.getTraceLogger().info(TAG, "closeApp");
                // Taken on the calling thread so that the posted runnable uses this session's
                // values even if context changes before it runs.
                final boolean isOnBg = context != null && context.isExecuteOnBg();
                final String taskId = context != null ? context.getTaskId() : "";
                LoggerFactory.getTraceLogger().info(TAG, "isExecuteOnBg:" + isOnBg + ",isStarted:" + isStarted + ",isKeepAmpeAlive:" + ActManager.getInstance().isKeepAmpeAlive());
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (changeQuickRedirect != null) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "2", void.class);
                            if (proxyResult.isSupported) {
                                return;
                            }
                        }

                        try {
                            // Locks on TAG, the same lock as the resetApp runnable, so a close and
                            // a reset cannot both tear down the view.
                            synchronized (TAG) {
                                // Checked again because an earlier posted close or reset may
                                // already have cleared the view.
                                if (mAntCloudView != null) {
                                    if (shouldShowToast) {
                                        showToast();
                                        shouldShowToast = false;
                                    }

                                    //ampe保活(fake release)
                                    if (isStarted && isOnBg && ActManager.getInstance().isKeepAmpeAlive()) {
                                        LoggerFactory.getTraceLogger().info(TAG, "onDestroy(false),keep ampe alive");
                                        ActUtils.reportLog("destroy_acr", "fake release", taskId);
                                        acrBridge.onDestroy(false);
                                    } else { //释放ampe(real release)
                                        LoggerFactory.getTraceLogger().info(TAG, "onDestroy(true),release ampe");
                                        ActUtils.reportLog("destroy_acr", "real release", taskId);
                                        acrBridge.onDestroy(true);
                                    }
                                    // actConfig must be set here, or the throw is caught after
                                    // onDestroy and the view fields are not cleared.
                                    if (actConfig.getCloudRenderParam().isFinishApp()) {
                                        LoggerFactory.getTraceLogger().info(TAG, "finishApp:20002146");
                                        LauncherApplicationAgent.getInstance().getMicroApplicationContext().finishApp("", "20002146", null);
                                    }
                                    // Clearing the view ends this session for sendMessageToEdge
                                    // and showApp; hasOpen is left to release.
                                    acrBridge.setAntCloudView(null);
                                    mAntCloudView = null;
                                    hasShowApp = false;
                                } else {
                                    LoggerFactory.getTraceLogger().info(TAG, "has closed");
                                    return;
                                }
                            }
                        } catch (Throwable e) {
                            LoggerFactory.getTraceLogger().error(TAG, e);
                        }
                    }
                };
                DexAOPEntry.java_lang_Runnable_newInstance_Created(runnable);
                handler.post(runnable);
            } else {
                LoggerFactory.getTraceLogger().info(TAG, "has closed App");
                return true;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return true;
    }


    @Override
    public void release(boolean isContinue) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(isContinue, this, changeQuickRedirect, "44", boolean.class, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        hasOpen = false;
        curErr = null;
        if (unUploaedList != null)
            unUploaedList.clear();
        if (!isContinue) {
            closeApp();
        } else {
            LoggerFactory.getTraceLogger().info(TAG, "release success is true,do not close app");
        }
    }

    @Override
    public String getType() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "37", String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        return "cloudrender";
    }

    @Override
    public void setContext(ActContext actContext) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(actContext, this, changeQuickRedirect, "51", ActContext.class, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        LoggerFactory.getTraceLogger().info(TAG, "setContext:" + actContext.getTaskInfo().toString());
        context = actContext;
        if (isFirstFrameSuccess.get()) {
            LoggerFactory.getTraceLogger().info(TAG, "isFirstFrameSuccess,sendInitInfoToEdge");
            sendInitInfoToEdge();
        } else {
            LoggerFactory.getTraceLogger().info(TAG, "isFirstFrameSuccess:false");
        }
    }

    @Override
    public boolean sendMessageToEdge(String action, JSONObject data) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{action, data, String.class, JSONObject.class, boolean.class}, this, changeQuickRedirect, "48");
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        synchronized (this) {
            if (mAntCloudView == null || data == null) {
                LoggerFactory.getTraceLogger().info(TAG, "mAntCloudView is null");
                return false;
            }
            JSONObject msg = new JSONObject();
            msg.put("action", action);
            msg.put("data", data);
            // The token marks the message as built here; checkSendRetry only resends timed-out
            // messages that carry it.
            msg.put("actMsgToken", System.currentTimeMillis());
            if (isFirstFrameSuccess.get()) {
                LoggerFactory.getTraceLogger().info(TAG, "sendMessage to Edge:" + msg.toJSONString());
                acrBridge.sendMessageToCloudBiz(msg);
                //如果需要后台运行 并且后台运行有数据需要回传
            } else {
                // In foreground mode nothing is queued before the first frame, so such a message
                // is lost and the caller sees false.
                if (!context.isExecuteOnBg()) {
                    return false;
                }
                // At 10 pending messages the whole buffer is dropped and then the new one is
                // added; for example, the 11th message leaves a buffer holding only itself.
                if (unUploaedList.size() >= 10) {
                    unUploaedList.clear();
                    LoggerFactory.getTraceLogger().info(TAG, "unUploaedList is full,clear");
                }
                unUploaedList.add(msg);
                LoggerFactory.getTraceLogger().error(TAG, "add info to unUploaedList");
            }
        }
        return true;
    }

    @Override
    public void setExceptionCallback(ExceptionCallBack callBack) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(callBack, this, changeQuickRedirect, "52", ExceptionCallBack.class, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        eCallback = callBack;
    }

    @Override
    public void setConfig(EdgeMiningActConfig config) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(config, this, changeQuickRedirect, "50", EdgeMiningActConfig.class, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        actConfig = config;
    }

    @Override
    public String getAppId() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "33", String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        return appId;
    }


    @Override
    public ActError getCurError() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "35", ActError.class);
            if (proxyResult.isSupported) {
                return (ActError) proxyResult.result;
            }
        }
        return curErr;
    }


    @Override
    public boolean preloadApp(String params) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(params, this, changeQuickRedirect, "43", String.class, boolean.class);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        LoggerFactory.getTraceLogger().info(TAG, "preloadApp:" + params);
        //直接调用open，但不立刻show
        connectRetryNum = 0;
        open(params);
        return true;
    }

    @Override
    public boolean openAndShow(String params) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(params, this, changeQuickRedirect, "41", String.class, boolean.class);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        //open成功后标记isOpenAndShow
        if (open(params)) {
            isOpenAndShow = true;
            return true;
        }
        return false;

    }

    @Override
    public boolean isValid() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "39", boolean.class);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        LoggerFactory.getTraceLogger().info(TAG, "isACRConnected:" + isACRConnected);
        if ("true".equals(EdgeMiningUtil.getConfig("act_need_mrtcsucc"))) {//画面出了才算
            return isACRConnected >= 3;
        }
        return isACRConnected >= 1;
    }

    /**
     * Packs server and task context, local config, recorder data and device info into ACT_init. It
     * does nothing without a context, and it goes through sendMessageToEdge, so it needs a view to
     * be sent.
     */
    final void sendInitInfoToEdge() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "47", Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        try {
            if (context != null) {
                //组装数据结构，加上生命周期
                JSONObject data = new JSONObject();
                data.put("serverContext", context.getSeverContext());
                data.put("taskInfo", context.getTaskInfo());
                // The raw config string is sent as it is, so the edge receives the local value
                // under this key.
                data.put("actConfig", EdgeMiningUtil.getConfig("mobileaix_edgemining_act_config_ampe"));
                data.put("beginTime", ActRecorder.getInstance().getBeginTime());
                data.put("recorder", ActRecorder.getInstance().getRecordInfo());
                data.put("clientContext", getClientContext());
                //传preload的info
                if (preloadInfo != null) {
                    data.put("preloadInfo", preloadInfo);
                    LoggerFactory.getTraceLogger().info(TAG, "reconnect preloadInfo:" + preloadInfo.toJSONString());
                    ActUtils.reportLog("preload_info", preloadInfo.toJSONString(), context.getTaskId());
                }
                sendMessageToEdge("ACT_init", data);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    /**
     * Returns 0 when the platform has no resource with that name, so a missing bar height adds
     * nothing to the size in open.
     */
    private int getResourceSize(Context context, String key, String type, String packageName) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, key, type, packageName, Context.class, String.class, String.class, String.class, int.class}, this, changeQuickRedirect, "36");
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        int size = 0;
        int resourceId = context.getResources().getIdentifier(key, type, packageName);
        if (resourceId > 0) {
            size = context.getResources().getDimensionPixelSize(resourceId);
        }
        return size;
    }

    /**
     * Static and independent of any session; seven device and session entries, matching the
     * initial capacity of the map.
     */
    public static Map<String, String> getClientContext() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(null, changeQuickRedirect, "34", Map.class);
            if (proxyResult.isSupported) {
                return (Map<String, String>) proxyResult.result;
            }
        }
        Map<String, String> deviceInfo = new HashMap<String, String>(7);
        deviceInfo.put("platform", "android");
        deviceInfo.put("app_version", ClientInfoUtil.getAppVersion());
        deviceInfo.put("uid", ClientInfoUtil.getLoginUserId());
        deviceInfo.put("utdid", LoggerFactory.getLogContext().getDeviceId());
        deviceInfo.put("apdid", ClientInfoUtil.getApdid(LauncherApplicationAgent.getInstance().getApplicationContext()));
        deviceInfo.put("sessionId", LoggerFactory.getLogContext().getSessionId());
        deviceInfo.put("os_version", Build.VERSION.RELEASE);
        return deviceInfo;
    }

    /**
     * Reads the cached config from ActManager rather than this executor's actConfig, and shows
     * nothing unless its showErrToast flag is set.
     */
    final void showToast() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "55", Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        try {
            EdgeMiningActConfig config = ActManager.getInstance().getCachedActConfig();

            if (config.getCloudRenderParam().isShowErrToast()) {
                LoggerFactory.getTraceLogger().info(TAG, "showToast:服务中断啦，请稍后重试");
                DexAOPEntry.android_widget_Toast_show_proxy(AUToast.makeToast(LauncherApplicationAgent.getInstance().getBaseContext(), 0, "服务中断啦，请稍后重试", 1));
            }

        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    /**
     * Setting either dimension to 0 returns later opens to activity-based sizing in FIT mode; the
     * values apply to every instance.
     */
    public static void setScreenResolution(int width, int height) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{width, height, int.class, int.class, void.class}, null, changeQuickRedirect, "53");
            if (proxyResult.isSupported) {
                return;
            }
        }
        inputWidth = width;
        inputHeight = height;
    }

    /**
     * Returns an empty object when acrConfig is missing or any step throws; callers then merge
     * nothing. Mode 1 with the given size is reported when both dimensions are non-zero, as open
     * and showApp use it.
     */
    public static JSONObject getACRInfo(JSONObject params) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(params, null, changeQuickRedirect, "32", JSONObject.class, JSONObject.class);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
        }
        try {
            JSONObject acrConfig = null;
            // A null params throws here, and the catch below also returns an empty object.
            if (params.containsKey("acrConfig")) {
                acrConfig = params.getJSONObject("acrConfig");
            }

            if (acrConfig == null) {
                LoggerFactory.getTraceLogger().info(TAG, "params invalid ,return empty json");
                return new JSONObject();
            }
            JSONObject acrInfoParams = new JSONObject();
            acrInfoParams.put("appName", acrConfig.getString("appName"));
            acrInfoParams.put("bizName", acrConfig.getString("bizName"));
            // Mirrors open's sizing choice, so the info requested in advance matches the mode the
            // session starts with.
            if (inputWidth == 0 || inputHeight == 0) {
                acrInfoParams.put("resolutionMode", AcrServiceBridge.RESOLUTION_MODE_FIT);
            } else {
                acrInfoParams.put("resolutionMode", AcrServiceBridge.RESOLUTION_MODE_EXACTLY);
                acrInfoParams.put("width", inputWidth);
                acrInfoParams.put("height", inputHeight);
            }
            LoggerFactory.getTraceLogger().info(TAG, "input:" + acrInfoParams.toJSONString());

            return AcrServiceBridge.getACRInfos(LauncherApplicationAgent.getInstance().getApplicationContext(), acrInfoParams);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
            return new JSONObject();
        }
    }

    /**
     * Forwards an edge ACT_notify as a broadcast only when broadCastName, key and info are all
     * non-empty strings; otherwise it logs and returns.
     */
    final void sendBroadCast(JSONObject data) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(data, this, changeQuickRedirect, "46", JSONObject.class, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        if (data == null) {
            LoggerFactory.getTraceLogger().error(TAG, "sendBroadCast data null");
            return;
        }
        //解析data
        try {
            String broadCastName = null;
            String key = null;
            String value = null;
            //data填充
            if (data.containsKey("broadCastName")) {
                broadCastName = data.getString("broadCastName");
            }
            if (TextUtils.isEmpty(broadCastName)) {
                LoggerFactory.getTraceLogger().error(TAG, "broadCastName empty");
                return;
            }
            if (data.containsKey("key")) {
                key = data.getString("key");
            }
            if (TextUtils.isEmpty(key)) {
                LoggerFactory.getTraceLogger().error(TAG, "key empty");
                return;
            }
            if (data.containsKey("info")) {
                value = data.getString("info");
            }
            if (TextUtils.isEmpty(value)) {
                LoggerFactory.getTraceLogger().error(TAG, "info empty");
                return;
            }
            ActUtils.sendBroadCast(broadCastName, key, value, null);

        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }

    }

    /**
     * Sends the messages buffered before the first frame, in insertion order. Foreground tasks
     * never buffer, so it returns early for them.
     */
    final void sendUnUploadMessages() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "49", Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        try {
            if (!context.isExecuteOnBg()) {
                LoggerFactory.getTraceLogger().info(TAG, "not open executeOnBg mode, do nothing");
                return;
            }
            // Under the same lock as sendMessageToEdge, so no message is added while the buffer is
            // flushed and cleared.
            synchronized (this) {
                if (unUploaedList != null && unUploaedList.size() > 0) {
                    LoggerFactory.getTraceLogger().info(TAG, "sendUnUploadMessages:" + unUploaedList.size());
                    for (JSONObject msg : unUploaedList) {
                        LoggerFactory.getTraceLogger().info(TAG, "send unUploadMsg:" + msg.toJSONString());
                        acrBridge.sendMessageToCloudBiz(msg);
                    }
                    unUploaedList.clear();
                }
            }

        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    /**
     * Posts a teardown to the main looper that destroys the current view and reopens with the
     * stored opParams; checkConnectRetry uses it for connect retries. It returns true even when
     * there is no view to reset.
     */
    public boolean resetApp() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "45", boolean.class);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        try {
            if (mAntCloudView != null) {
                LoggerFactory.getTraceLogger().info(TAG, "resetApp");
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (changeQuickRedirect != null) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "2", Void.TYPE);
                            if (proxyResult.isSupported) {
                                return;
                            }
                        }
                        try {
                            synchronized (TAG) {
                                if (mAntCloudView != null) {
                                    // Set while the teardown runs; the open call below clears it
                                    // again when it resets its state.
                                    hasClose = true;
                                    // With the applyMode from preloadInfo the instance is kept
                                    // alive across the reset; otherwise it is released.
                                    if (isConnectExitInstance()) {
                                        LoggerFactory.getTraceLogger().info(TAG, "NOAPPLY_IF_NOT_EXIST_WITH_STREAMER, onDestroy(false),keep ampe alive");
                                        acrBridge.onDestroy(false);
                                    } else {
                                        LoggerFactory.getTraceLogger().info(TAG, "onDestroy(true),release ampe");
                                        acrBridge.onDestroy(true);
                                    }
                                    acrBridge.setAntCloudView(null);
                                    mAntCloudView = null;

                                    // Must be cleared before open, or open would return at once
                                    // because the session still looks open.
                                    hasOpen = false;
                                    // Runs on the main thread while holding the TAG lock, then
                                    // takes the this lock inside open; the connect retry counter
                                    // is not reset, so retries keep counting.
                                    open(opParams);
                                }
                            }
                        } catch (Throwable e) {
                            LoggerFactory.getTraceLogger().error(TAG, e);
                        }
                    }
                };
                DexAOPEntry.java_lang_Runnable_newInstance_Created(runnable);
                handler.post(runnable);
            } else {
                LoggerFactory.getTraceLogger().info(TAG, "has closed App");
                return true;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }

        return true;
    }

    /**
     * True only when preloadInfo's applyMode is exactly NOAPPLY_IF_NOT_EXIST_WITH_STREAMER;
     * without preloadInfo it returns false.
     */
    final boolean isConnectExitInstance() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "38", boolean.class);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        if (preloadInfo != null && preloadInfo.containsKey("applyMode") && "NOAPPLY_IF_NOT_EXIST_WITH_STREAMER".equals(preloadInfo.getString("applyMode"))) {
            return true;
        }
        return false;
    }

    /**
     * Handles a showMessage event. It resends a timed-out edge message while sendRetryNum stays
     * below the configured limit, and after that reports CLOUDRENDER_SEND_FAILED through the
     * callback.
     */
    final void checkSendRetry(JSONObject data) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(data, this, changeQuickRedirect, "30", JSONObject.class, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        int maxRetry = 0;
        if(actConfig == null){
            maxRetry = 0;
        }else{
            maxRetry = actConfig.getAcrSendRetryNum();
        }
        if (maxRetry <= 0) {
            LoggerFactory.getTraceLogger().info(TAG, "do not retry");
            ActUtils.reportLog("send_fail_noretry", "", ActManager.getInstance().getActTaskId());
            return;
        }
        // Only a bizResultCode of 3000 with a nested data object is handled; any other result is
        // ignored without a report.
        if((data != null) && data.containsKey("bizResultCode") && data.getIntValue("bizResultCode") == 3000){
            if (!data.containsKey("data")) {
                return;
            }
            LoggerFactory.getTraceLogger().info(TAG, "Act core message timeout,retryMax:" + maxRetry);
            // The inner object is what gets resent, so it has to carry actMsgToken, which
            // sendMessageToEdge adds; messages built elsewhere are skipped.
            data = data.getJSONObject("data");
            if (!data.containsKey("actMsgToken")) {
                LoggerFactory.getTraceLogger().info(TAG, "not act msg return:");
                return;
            }

            // The limit covers the whole session. With a limit of 2, the first two timeouts are
            // resent and the third reports reachlimit; a later timeout reports again, because the
            // count stays at 2.
            if (sendRetryNum < maxRetry) {
                // The retry is reported even when action or data is missing, but in that case the
                // count does not grow and nothing is resent.
                if (data.containsKey("action") && data.containsKey("data")) {
                    LoggerFactory.getTraceLogger().info(TAG, "retry sendMessage:" + sendRetryNum);
                    sendRetryNum++;
                    acrBridge.sendMessageToCloudBiz(data);
                }
                ActUtils.reportLog("send_retry", String.valueOf(sendRetryNum), ActManager.getInstance().getActTaskId());
            } else {
                LoggerFactory.getTraceLogger().info(TAG, "retry retch limit");
                ActUtils.reportLog("send_retry_reachlimit", String.valueOf(sendRetryNum), ActManager.getInstance().getActTaskId());
                eCallback.onException(new ActError(ActConstant.CLOUDRENDER_SEND_FAILED, "sendMessageTimeOut"));
            }
        }
    }

}
