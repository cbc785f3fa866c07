/*
 * Turns click, scroll, input and DOM-collection requests into JSON action lists and runs them in a
 * registered APWebView through WebViewUtilsCompService.doActActions. Web views are looked up by
 * page id in the shared SimulateExecutorDataCenter cache. preVerifyAndRetry and injectScript fill
 * that cache from the current top page before dispatch. Each request first gets an action id from
 * the data center, and that id goes back to the SimulateExecutorCallBack as "invokeUUID". DOM
 * collection keeps its receiver in the static mCallback and posts a timeout task; the timeout
 * task, the failure paths and the result listener coordinate through CollectLock and the handler.
 */
package com.alipay.mobileaix.simulateexcutor.client;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.BaseH5Service;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobileaix.act.common.util.ActThreadHelper;
import com.alipay.mobileaix.act.common.util.ActUtils;
import com.alipay.mobileaix.edgemining.h5Extension.EdgeMiningH5Utils;
import com.alipay.mobileaix.edgemining.indexingalipay.IndexingAlipayTask;
import com.alipay.mobileaix.edgemining.miniuse.MAEMUtils;
import com.alipay.mobileaix.simulateexcutor.MAEMConstant;
import com.alipay.mobileaix.simulateexcutor.MAEMSimulateManager;
import com.alipay.mobileaix.simulateexcutor.callback.ClickResultExtension;
import com.alipay.mobileaix.simulateexcutor.callback.DataReceiverCallback;
import com.alipay.mobileaix.simulateexcutor.callback.DomCollectResultListener;
import com.alipay.mobileaix.simulateexcutor.callback.SimulateExecutorCallBack;
import com.alipay.mobileaix.simulateexcutor.common.ISimulateExecutor;
import com.alipay.mobileaix.simulateexcutor.common.SimulateExecutorDataCenter;
import com.alipay.mobileaix.simulateexcutor.common.config.SimulateConfig;
import com.alipay.mobileaix.simulateexcutor.common.param.ClickParam;
import com.alipay.mobileaix.simulateexcutor.common.param.InputParam;
import com.alipay.mobileaix.simulateexcutor.common.param.Point;
import com.alipay.mobileaix.simulateexcutor.common.param.Rect;
import com.alipay.mobileaix.simulateexcutor.common.param.ScrollParam;
import com.alipay.multiplatform.phone.xriver_integration_api.api.H5UtilsExtendService;
import com.alipay.multiplatform.phone.xriver_integration_api.api.WebViewUtilsCompService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide executor reached through getInstance. Every action method follows the same order:
 * allocate an action id, check the parameter, make sure the page's web view is registered, build
 * params, then dispatch.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class DomSimulateExecutor implements ISimulateExecutor {
    private static final String TAG = "DomSimulateExecutor";
    /**
     * Guards mCallback between the timeout task, which runs on the main thread, and the failure
     * callbacks of getDomData, which may arrive on other threads.
     */
    public static final Object CollectLock = new Object();
    /**
     * Receiver of the DOM collection still in progress, or null once it has timed out or failed.
     * It is static and shared, so each getDomData call replaces whatever the previous call stored.
     */
    public static DataReceiverCallback mCallback;

    public DomSimulateExecutor() {
    }

    /**
     * Holder-class idiom: instance is created when this nested class is first initialised, which
     * happens on the first getInstance call.
     */
    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public static class SingletonHolder {
        private static DomSimulateExecutor instance = new DomSimulateExecutor();
    }

    public static DomSimulateExecutor getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Injects the configured simulation script into the top page, then registers that page's web
     * view under its page token. Any exception is logged and swallowed, so callers cannot tell
     * whether injection happened.
     */
    private void injectScript() {
        try {
            Page topPage = EdgeMiningH5Utils.getTopPage();
            if (topPage == null) {
                return;
            }
            SimulateConfig simulateConfig = MAEMSimulateManager.getInstance().getSimulateConfig();
            // When there is no simulate config, an empty source string is injected.
            String src = simulateConfig != null ? simulateConfig.getSimulateSrc() : "";
            WebViewUtilsCompService webViewUtilsCompService = ComponentService.get(WebViewUtilsCompService.class);
            webViewUtilsCompService.injectScript(topPage, src, new JSONArray(), null);
            Render render = topPage.getRender();
            APWebView h5WebView = webViewUtilsCompService.getH5WebView(render);
            if (h5WebView == null) {
                LoggerFactory.getTraceLogger().info(TAG, "registerView, h5WebView is null");
            }
            // Registration runs even when h5WebView is null; the null case is only logged above.
            registerView(ActUtils.getPageToken(topPage),h5WebView);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG,""+e);
        }

    }

    /**
     * <p>register valid view for action
     */
    @Override
    public boolean registerView(String viewId, Object view) {
        return SimulateExecutorDataCenter.getInstance().registerView(viewId, view);
    }

    @Override
    public void clearRegisteredViews() {
        SimulateExecutorDataCenter.getInstance().clearRegisteredViews();
    }

    @Override
    public void clickWithPageId(String bizId, final String pageId, final ClickParam clickParam, final SimulateExecutorCallBack callBack) {
        String actionId = SimulateExecutorDataCenter.getInstance().generateAndCacheActionId(bizId, pageId, "click",callBack);
        JSONObject extParam = new JSONObject();
        extParam.put("invokeUUID",actionId);
        if (clickParam == null) {
            callBack.result(false,MAEMConstant.INVALID_PARAM_NATIVE.getCode(), MAEMConstant.INVALID_PARAM_NATIVE.getMsg(),extParam);
            return;
        }
        ClickResultExtension.registerUUID(actionId);
        ConcurrentHashMap<String, WeakReference<APWebView>> viewMap = SimulateExecutorDataCenter.getInstance().getWebViewCache();
        // If pageId is not cached yet, this tries to register the current top page. The lookup
        // below still finds nothing when the top page has a different token.
        preVerifyAndRetry(pageId);
        try {
            String text = clickParam.getText();
            String selector = clickParam.getSelector();
            int clkCount = clickParam.getClkCount();
            JSONObject params = new JSONObject();
            // Scope picks which geometry is sent. "rect" sends only the rect, "point" sends only
            // the point, and any other scope sends both. For example, a scope whose toString is
            // "RECT" lowercases to "rect", so only the rect is sent. A null scope throws here and
            // is reported through the catch below.
            if (TextUtils.equals(clickParam.getScope().toString().toLowerCase(), "rect")) {
                params.put("rect", clickParam.getRect());
            } else if (TextUtils.equals(clickParam.getScope().toString().toLowerCase(), "point")) {
                params.put("point", clickParam.getPoint());
            } else {
                Rect rect = clickParam.getRect();
                Point point = clickParam.getPoint();
                params.put("rect", rect);
                params.put("point", point);
            }
            if (!TextUtils.isEmpty(text)) {
                params.put("text", text);
            }
            if (!TextUtils.isEmpty(selector)) {
                params.put("slt", selector);
            }
            // clkCount, retryEnabled, delay and extra are always sent, even when they hold default
            // values.
            params.put("clkCount", clkCount);
            params.put("retryEnabled", clickParam.isRetryEnabled());
            params.put("delay", clickParam.getDelay());
            params.put("extra", clickParam.getExtra());

            // The map entry holds a weak reference, so the web view may have been collected even
            // though the page id is present.
            WeakReference<APWebView> webViewWeakReference = viewMap.get(pageId);
            if (webViewWeakReference != null) {
                // The weak reference may already be cleared. A null webView then reaches
                // doActAction, which reports EVENT_DISPATCH_EXCEPTION to callBack.
                APWebView webView = webViewWeakReference.get();
                Map<String, JSONObject> actionParams = new HashMap<>();
                actionParams.put("click",params);
                LoggerFactory.getTraceLogger().info(TAG, "clickWithPageId: " + actionParams.toString());
                doActAction(actionId, webView, actionParams,callBack);
            } else {
                // The page is still not registered after preVerifyAndRetry, so nothing can be
                // dispatched.
                callBack.result(false,
                        MAEMConstant.EVENT_DISPATCH_EXCEPTION.getCode(), MAEMConstant.EVENT_DISPATCH_EXCEPTION.getMsg(),extParam);
            }
        } catch (Throwable e) {
            // Any throwable raised while building params is reported as INVALID_PARAM_NATIVE, with
            // the exception message added under "e".
            extParam.put("e",e.getMessage());
            callBack.result(false,
                    MAEMConstant.INVALID_PARAM_NATIVE.getCode(), MAEMConstant.INVALID_PARAM_NATIVE.getMsg(),extParam);
            LoggerFactory.getTraceLogger().error(TAG,"",e);
        }
    }

    @Override
    public void scrollWithPageId(String bizId, final String pageId, final ScrollParam scrollParam, final SimulateExecutorCallBack callBack) {
        String actionId = SimulateExecutorDataCenter.getInstance().generateAndCacheActionId(bizId, pageId, "scroll",callBack);
        JSONObject extParam = new JSONObject();
        extParam.put("invokeUUID",actionId);
        if (scrollParam == null) {
            callBack.result(false,MAEMConstant.INVALID_PARAM_NATIVE.getCode(), MAEMConstant.INVALID_PARAM_NATIVE.getMsg(),extParam);
            return;
        }
        preVerifyAndRetry(pageId);
        try {
            List<JSONObject> actionList = new ArrayList<>();
            JSONObject action = new JSONObject();
            JSONObject params = new JSONObject();
            params.put("point", scrollParam.getPoint());
            // A null direction throws NullPointerException here, which the catch below turns into
            // INVALID_PARAM_NATIVE.
            params.put("direction", scrollParam.getDirection().getCode());
            // Distance is sent only when positive; zero or a negative value omits the key.
            if (scrollParam.getDistance() > 0) {
                params.put("distance", scrollParam.getDistance());
            }
            String matchMode = scrollParam.getMatchMode();
            if (!TextUtils.isEmpty(matchMode)) {
                params.put("matchMode", matchMode);
            }
            String text = scrollParam.getText();
            if (!TextUtils.isEmpty(text)) {
                params.put("text", text);
            }
            params.put("retryEnabled", scrollParam.isRetryEnabled());
            params.put("delay", scrollParam.getDelay());
            params.put("extra", scrollParam.getExtra());
            action.put("actionType", "scroll");
            action.put("params", params);
            // Adds the same action object getNum times. With num = 3 the list holds three
            // references to one scroll action. With num of 0 or less the list is empty and is
            // still dispatched.
            for (int i = 0; i < scrollParam.getNum(); i++) {
                actionList.add(action);
            }
            LoggerFactory.getTraceLogger().info(TAG, "Scroll: " + actionList);
            doActionsWithPageId(pageId,actionId,actionList,callBack);
        } catch (Throwable e) {
            extParam.put("e",e.getMessage());
            callBack.result(false,MAEMConstant.INVALID_PARAM_NATIVE.getCode(), MAEMConstant.INVALID_PARAM_NATIVE.getMsg(),extParam);
            LoggerFactory.getTraceLogger().error(TAG,"",e);
        }
    }

    @Override
    public void inputWithPageId(String bizId,String pageId, InputParam inputParam, final SimulateExecutorCallBack callBack) {
        String actionId = SimulateExecutorDataCenter.getInstance().generateAndCacheActionId(bizId, pageId, "input",callBack);
        JSONObject extParam = new JSONObject();
        extParam.put("invokeUUID",actionId);
        if (inputParam == null) {
            callBack.result(false,MAEMConstant.INVALID_PARAM_NATIVE.getCode(), MAEMConstant.INVALID_PARAM_NATIVE.getMsg(),extParam);
            return;
        }
        ClickResultExtension.registerUUID(actionId);
        preVerifyAndRetry(pageId);
        ConcurrentHashMap<String, WeakReference<APWebView>> viewMap = SimulateExecutorDataCenter.getInstance().getWebViewCache();
        try {
            String text = inputParam.getText();
            String selector = inputParam.getSelector();
            boolean needEnter = inputParam.isNeedEnter();
            JSONObject params = new JSONObject();
            // Scope chooses between rect only, point only, or both, exactly as in the click path.
            if (TextUtils.equals(inputParam.getScope().toString().toLowerCase(), "rect")) {
                params.put("rect", inputParam.getRect());
            } else if (TextUtils.equals(inputParam.getScope().toString().toLowerCase(), "point")) {
                params.put("point", inputParam.getPoint());

            } else {
                Rect rect = inputParam.getRect();
                Point point = inputParam.getPoint();
                params.put("rect", rect);
                params.put("point", point);
            }
            if (!TextUtils.isEmpty(text)) {
                params.put("text", text);
            }
            if (!TextUtils.isEmpty(selector)) {
                params.put("slt", selector);
            }
            params.put("delay", inputParam.getDelay());
            params.put("extra", inputParam.getExtra());
            params.put("needEnter", needEnter);
            params.put("retryEnabled", inputParam.isRetryEnabled());

            WeakReference<APWebView> webViewWeakReference = viewMap.get(pageId);
            // get target h5Page
            if (webViewWeakReference != null) {
                APWebView webView = webViewWeakReference.get();
                Map<String, JSONObject> actionParams = new HashMap<>();
                actionParams.put("input",params);
                LoggerFactory.getTraceLogger().info(TAG, "inputWithPageId: " + actionParams.toString());
                // On success, callBack is not called from here; doActAction reports only failure.
                doActAction(actionId, webView, actionParams,callBack);
            } else {
                callBack.result(false,
                        MAEMConstant.EVENT_DISPATCH_EXCEPTION.getCode(), MAEMConstant.EVENT_DISPATCH_EXCEPTION.getMsg(),extParam);
            }
        } catch (Throwable e) {
            extParam.put("e",e.getMessage());
            callBack.result(false,
                    MAEMConstant.INVALID_PARAM_NATIVE.getCode(), MAEMConstant.INVALID_PARAM_NATIVE.getMsg(),extParam);
            LoggerFactory.getTraceLogger().error(TAG,"",e);
        }
    }

    @Override
    public void doActionsWithPageId(String pageId, String actionId, List<JSONObject> actionList, SimulateExecutorCallBack callBack) {
        ConcurrentHashMap<String, WeakReference<APWebView>> viewMap = SimulateExecutorDataCenter.getInstance().getWebViewCache();
        JSONObject extParam = new JSONObject();
        extParam.put("invokeUUID",actionId);
        // An unregistered page fails before any script injection. Unlike the single-action
        // methods, no retry is attempted here.
        if (null == viewMap || !viewMap.containsKey(pageId)) {
            callBack.result(false,
                    MAEMConstant.EVENT_DISPATCH_EXCEPTION.getCode(), MAEMConstant.EVENT_DISPATCH_EXCEPTION.getMsg(), extParam);
            LoggerFactory.getTraceLogger().error(TAG, "view is not register");
            return;
        }
        try {
            // Re-injects the script and re-registers the top page's web view, which replaces the
            // cached entry when pageId is the top page's token.
            injectScript();
            WeakReference<APWebView> webViewWeakRef = viewMap.get(pageId);
            if (webViewWeakRef != null) {
                // This may be null if the weak reference was cleared; it is passed on unchanged.
                APWebView webView = webViewWeakRef.get();
                LoggerFactory.getTraceLogger().info(TAG, "doActionsWithPageId >> actionList: " + actionList);
                WebViewUtilsCompService webViewUtilsCompService = ComponentService.get(WebViewUtilsCompService.class);
                webViewUtilsCompService.doActActions(actionId, webView, actionList, new WebViewUtilsCompService.ActSimulateExecutorCallbackAdapter() {
                    @Override
                    public void onResult(boolean success, String msg) {
                        // extParam is captured from the enclosing call, so the asynchronous result
                        // still carries this call's invokeUUID.
                        callBack.result(success, 61003, msg, extParam);
                    }
                });
            } else {
                callBack.result(false, MAEMConstant.EVENT_DISPATCH_EXCEPTION.getCode(), MAEMConstant.EVENT_DISPATCH_EXCEPTION.getMsg(), extParam);
            }
        } catch (Exception e) {
            // Exceptions from injection or dispatch are added to the message after "::".
            callBack.result(false,
                    MAEMConstant.EVENT_DISPATCH_EXCEPTION.getCode(), MAEMConstant.EVENT_DISPATCH_EXCEPTION.getMsg() + "::" + e, extParam);
            Log.e(TAG, "", e);
        }
    }

    @Override
    public void getDomData(String bizId, final Page page, JSONObject params, final DataReceiverCallback callback, final long timeout) {
        mCallback = callback;
        DomSimulateExecutorCPService service = ComponentService.get(DomSimulateExecutorCPService.class);
        service.setCallback(callback);

        // A fresh id for this collection, given both to IndexingAlipayTask and to the collection
        // request.
        final String uuid = UUID.randomUUID().toString();
        IndexingAlipayTask.getInstance().setUUID(uuid);

        Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                // Check-and-clear under the lock, so onTimeout fires only while mCallback is still
                // set. The failure paths clear it inside the same lock.
                synchronized (CollectLock) {
                    if (mCallback != null) {
                        mCallback = null;
                        callback.onTimeout();
                    }
                }
            }
        };
        // The handler may be null, so every cancellation checks it first.
        Handler handler = ActThreadHelper.postDelayedOnMainThread(timeoutTask, timeout);
        LoggerFactory.getTraceLogger().info(TAG, "addCallBacksAndMessages" + timeoutTask);
        // 创建监听器
        DomCollectResultListener listener = new DomCollectResultListener() {
            // Called when a result arrives, and also called directly by both failure paths to
            // cancel the pending timeout.
            @Override
            public void onReceiveResult() {
                // result arrived, drop the pending timeout task
                if (handler != null) {
                    handler.removeCallbacks(timeoutTask);
                }
            }
        };
        IndexingAlipayTask.getInstance().registerDomDataReceiveListener(listener);
        // "miniuse" collects through MAEMUtils using the "scope" object of params. Every other
        // bizId runs a getDomData action in the page's web view.
        if (TextUtils.equals("miniuse", bizId)) {
            // A false return means the request could not be posted, so this is treated as an
            // immediate failure.
            if (!MAEMUtils.postCollectDomData(bizId, ActUtils.getPageToken(page), params.getJSONObject("scope"), uuid)){
                // Same as the other failure path: clear mCallback and cancel the timeout.
                synchronized (CollectLock) {
                    mCallback = null;
                    listener.onReceiveResult();
                    callback.onCollectFailed();
                }
            }
        } else {
            // Only failure is handled in this callback. A successful dispatch just waits for the
            // result listener or the timeout.
            getDomData(bizId, page, uuid, params, new SimulateExecutorCallBack() {
                @Override
                public void result(boolean success, int errCode, String errMsg, JSONObject context) {
                    LoggerFactory.getTraceLogger().info(TAG, "SimulateExecutor execution results，getDomData success: " + success + " errCode: "
                            + errCode + " errMsg: " + errMsg + "context: " + context);
                    if (!success) {
                        synchronized (CollectLock) {
                            mCallback = null;
                            LoggerFactory.getTraceLogger().error(TAG, " getDomData,mCallback is null");
                            listener.onReceiveResult();
                            callback.onCollectFailed();
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps params into a single getDomData action and dispatches it to the page whose token is
     * derived from page. This mutates the caller's "context" object by adding pageToken, uuid,
     * invokeMode "active" and isTinyApp.
     */
    private void getDomData(String bizId, final Page page, String uuid, JSONObject params, final SimulateExecutorCallBack callback) {
        try {
            String pageToken = ActUtils.getPageToken(page);
            List<JSONObject> actionList = new ArrayList<>();
            JSONObject action = new JSONObject();
            action.put("actionType", "getDomData");
            // If params has no "context" object, the put below throws and the catch only logs it.
            // callback is never called in that case, so the timeout becomes the only signal to the
            // caller.
            JSONObject context = params.getJSONObject("context");
            context.put("pageToken", pageToken);
            context.put("uuid", uuid);
            context.put("invokeMode", "active");
            context.put("isTinyApp", page.getApp().isTinyApp());
            params.put("context", context);
            action.put("params", params);
            actionList.add(action);
            // A separate action id is generated and cached here, together with the internal
            // callback.
            doActionsWithPageId(pageToken,SimulateExecutorDataCenter.getInstance().generateAndCacheActionId(bizId, pageToken, "getDomData",callback),actionList,callback);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "" +e);
        }
    }

    /**
     * execute action doAct
     */
    private void doActAction(final String actionId, APWebView webView, Map<String, JSONObject> params, final SimulateExecutorCallBack callback) {
        // If the action id is empty or the web view has been collected, this reports
        // EVENT_DISPATCH_EXCEPTION and returns.
        if (TextUtils.isEmpty(actionId) || null == webView) {
            LoggerFactory.getTraceLogger().info(TAG, "actionId or webView is empty");
            // Unlike the other failure paths, the context here is null, so no invokeUUID reaches
            // the caller.
            callback.result(false, MAEMConstant.EVENT_DISPATCH_EXCEPTION.getCode(), MAEMConstant.EVENT_DISPATCH_EXCEPTION.getMsg(), null);
            return;
        }
        // Each map entry becomes one action of the form {actionType: key, params: value}. Callers
        // pass a single entry, so the list holds one action.
        List<JSONObject> actionList = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : params.entrySet()) {
            JSONObject action = new JSONObject();
            action.put("actionType", entry.getKey());
            action.put("params", entry.getValue());
            actionList.add(action);
        }
        LoggerFactory.getTraceLogger().info(TAG, "doActAction >> actionList: " + actionList);
        WebViewUtilsCompService webViewUtilsCompService = ComponentService.get(WebViewUtilsCompService.class);
        // Only failure is forwarded, always as EXECUTION_EXCEPTION with a null context. Success
        // produces no callback from this method.
        webViewUtilsCompService.doActActions(actionId, webView, actionList,
                new WebViewUtilsCompService.ActSimulateExecutorCallbackAdapter() {
                    @Override
                    public void onResult(boolean success, String msg) {
                        LoggerFactory.getTraceLogger().info(TAG, "success: " + success + " errMsg: " + msg);
                        if (!success) {
                            callback.result(false, MAEMConstant.EXECUTION_EXCEPTION.getCode(), MAEMConstant.EXECUTION_EXCEPTION.getMsg(),null);
                        }
                    }
                });
    }

    /**
     * Returns nothing; callers look up the cache again themselves. The fallback registers whatever
     * H5 page is currently on top, without checking that its token equals pageId.
     */
    private void preVerifyAndRetry(String pageId) {  // 返回失败直接重试一次
        ConcurrentHashMap<String, WeakReference<APWebView>> viewMap = SimulateExecutorDataCenter.getInstance().getWebViewCache();
        if (null == viewMap || !viewMap.containsKey(pageId)) {
            LoggerFactory.getTraceLogger().error(TAG, "view is not register,retrying...");
            H5UtilsExtendService h5UtilsExtendService = ComponentService.get(H5UtilsExtendService.class);
            BaseH5Service h5Service = h5UtilsExtendService.getH5Service();
            if (h5Service != null) {
                H5Page h5Page = h5Service.getTopH5Page();
                if (null != h5Page) {
                    try {
                        // The top H5Page is cast to Page before its token is updated and the
                        // script injected. Any throwable is logged and not rethrown, so the caller
                        // continues and fails on its own cache lookup.
                        ActUtils.updatePtAndInjectScr((Page) h5Page);
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().error(TAG, "preVerifyAndRetry e:",e);
                    }
                }
            }

        }
    }
}
