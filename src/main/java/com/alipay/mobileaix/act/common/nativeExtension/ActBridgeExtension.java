/*
 * Bridge extension that pages call for two actions, each returning a JSONObject with a success
 * flag. postActXResult relays an ActX result from the page to ActXJsDataCenter. doActAction reads
 * an action name and dispatches to one of several targets: ActManager calls, a Torch click event
 * on the current window, ACR info gathering, or forwarding ACT_ prefixed names to the edge side.
 * getACRInfo starts from the ACR executor info and adds the results of synchronous native JSAPI
 * calls, but only for app ids on a whitelist. Failures are logged and caught, so callers see
 * success false or a missing result rather than an exception.
 */
package com.alipay.mobileaix.act.common.nativeExtension;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.NativeActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.torchlog.event.TorchClickEvent;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.act.client.AcrServiceBridge;
import com.alipay.mobileaix.act.client.ActManager;
import com.alipay.mobileaix.act.common.config.EdgeMiningActConfig;
import com.alipay.mobileaix.act.common.util.ActExtNativeHelper;
import com.alipay.mobileaix.act.common.util.ActUtils;
import com.alipay.mobileaix.simulateexcutor.actx.ActXJsDataCenter;

import java.util.Arrays;
import java.util.List;

/**
 * H5交互插件
 * */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining",
        ExportJarName = "unknown",
        Level = "base-component",
        Product = "端内容理解")
public class ActBridgeExtension implements BridgeExtension {

    private static final String TAG = "ActBridgeExtension";

    /**
     * Runs on the normal executor, and through AutoCallback the returned JSONObject becomes the
     * reply to the page.
     */
    @ThreadType(ExecutorType.NORMAL)
    @NativeActionFilter
    @ActionFilter
    @AutoCallback
    public JSONObject postActXResult(@BindingRequest Object request, @BindingNode(App.class) App app,
                                            @BindingNode(Page.class) Page page,
                                            @BindingApiContext ApiContext apiContext) {
        // A request that is not JSON skips the relay but still gets success true.
        if (request instanceof JSONObject) {
            JSONObject data = (JSONObject)request;
            String uuid = data.getString("invokeUUID");
            JSONObject actXResult = data.getJSONObject("result");
            boolean success = actXResult.getBoolean("success");
            JSONObject resultData = actXResult.getJSONObject("data");
            String errMsg = actXResult.getString("errMsg");
            // The uuid tells ActXJsDataCenter which invocation this result answers; the third
            // argument is passed as 0.
            ActXJsDataCenter.getInstance().callBack(uuid,success,0,
                    errMsg,resultData);
        }
        // The reply only acknowledges receipt and does not mirror the success value inside
        // actXResult.
        JSONObject result = new JSONObject();
        result.put("success", true);
        return result;
    }

    @ThreadType(ExecutorType.NORMAL)
    @NativeActionFilter
    @ActionFilter
    @AutoCallback
    public JSONObject doActAction(@BindingRequest Object request, @BindingNode(App.class) App app,
                                            @BindingNode(Page.class) Page page,
                                            @BindingApiContext ApiContext apiContext) {
        // Starts as failure, so every early return, and any throwable caught below, yields success
        // false unless a branch has already set it.
        JSONObject result = new JSONObject();
        result.put("success", false);
        try {
            boolean isSupport = false;
                JSONObject data = request instanceof JSONObject ? (JSONObject) request : null;
                if (data == null) {
                    LoggerFactory.getTraceLogger().error(TAG,"input data null return false");
                    return result;
                }

                LoggerFactory.getTraceLogger().info(TAG, "data:" + data.toJSONString());

                // A missing or empty action ends here with success false.
                String actionName = data.containsKey("action") ? data.getString("action") : null;
                if (TextUtils.isEmpty(actionName)) {
                    LoggerFactory.getTraceLogger().error(TAG, "no actionName");
                    return result;
                }

                // params may be null and is passed on as is; only autoClick and getACRInfo check
                // it.
                JSONObject params = data.containsKey("params") ? data.getJSONObject("params") : null;
                switch (actionName) {
                    // Here success only means the query ran, and the answer is in enabled; for
                    // example an unsupported device gives success true, enabled false.
                    case "consultActSupportted": {
                        isSupport = ActManager.getInstance().isSupportAct(params);
                        result.put("success", true);
                        result.put("enabled", isSupport);
                        break;
                    }
                    // success mirrors whatever ActManager returns for the authorization post.
                    case "postDeviceAuth": {
                        isSupport = ActManager.getInstance().postDeviceAuth(params);
                        result.put("success", isSupport);
                        break;
                    }
                    case "postUserAuth": {
                        isSupport = ActManager.getInstance().postUserAuth(params);
                        result.put("success", isSupport);
                        break;
                    }
                    case "autoClick": {
                        // Without a spm key success stays false; with one, success is true even
                        // when there is no activity and no click is sent.
                        if (params != null && params.containsKey("spm")) {
                            String spmId = params.getString("spm");
                            // send a click event for the given spm on the current window
                            Activity activity = apiContext.getActivity();
                            if (activity != null) {
                                // The decor view is the root view of the window, so the click is
                                // attributed to the whole page rather than to one widget.
                                View view = activity.getWindow().getDecorView();
                                new TorchClickEvent(view).bizCode("act").spm(spmId).click();
                            }
                            result.put("success", true);
                        }
                        break;
                    }
                    // startAct, executeAct and stopAct all make the same call and do not pass the
                    // action name, so ActManager can only tell them apart through params.
                    case "startAct": {
                        ActManager.getInstance().onCubeDataReceived(params);
                        result.put("success", true);
                        break;
                    }
                    case "executeAct": {
                        //操作的执行
                        ActManager.getInstance().onCubeDataReceived(params);
                        result.put("success", true);
                        break;
                    }
                    case "stopAct": {
                        //操作的停止
                        ActManager.getInstance().onCubeDataReceived(params);
                        result.put("success", true);
                        break;
                    }
                    // success and result are set only when getACRInfo returns non-null, meaning no
                    // throwable occurred there.
                    case "getACRInfo": {
                        JSONObject acrRes = getACRInfo(params);
                        if (acrRes != null) {
                            result.put("success", true);
                            result.put("result", acrRes);
                        }
                        break;
                    }
                    default: {
                        LoggerFactory.getTraceLogger().error(TAG, "not support this action");
                        // ACT_ actions are forwarded to the edge side
                        if (actionName.startsWith("ACT_")) {
                            // For example, ACT_X gets success equal to the return of
                            // sendMsgToAmpe, and false if that call throws; names without the
                            // prefix keep success false.
                            result.put("success", checkAndSendToEdge(actionName, params));
                        }
                        return result;
                    }
                }
        } catch (Throwable e){
            // Catching Throwable keeps the bridge call from failing, and the page still gets the
            // current result object.
            LoggerFactory.getTraceLogger().error(TAG, "doActAction exception " + e);
        }
        return result;
    }

    /**
     * Wraps the edge send so that any throwable is turned into a false return.
     */
    private boolean checkAndSendToEdge(String actionName, JSONObject params)
    {
        try {
            LoggerFactory.getTraceLogger().info(TAG, "transformToEdge:" + actionName);
            return ActManager.getInstance().sendMsgToAmpe(actionName, params);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return false;
    }

    /**
     * Returns the executor info, possibly extended with JSAPI results, and logs and reports it;
     * returns null on any throwable, including a null params reaching containsKey.
     */
    private JSONObject getACRInfo(JSONObject params) {
        try {
            JSONObject acrExecuterInfo = AcrServiceBridge.getACRExecutorInfo(params);
            if (params.containsKey("getJsapiFromNative")) {
                // Each array entry is expected to be an object with appId, key and resultName,
                // plus whatever callJSAPISync reads from it.
                JSONArray jsReqArray = params.getJSONArray("getJsapiFromNative");
                if (jsReqArray == null) {
                    return acrExecuterInfo;
                }

                // The built-in single-entry list is replaced as a whole by the config list only
                // when that list is non-empty; an empty config list keeps the default.
                List<String> jsapiWhiteList = Arrays.asList("2021001108668186");
                EdgeMiningActConfig actCfg = ActManager.getInstance().getCachedActConfig();
                if (actCfg != null && actCfg.getNativeJsapiAppList() != null && actCfg.getNativeJsapiAppList().size() > 0) {
                    jsapiWhiteList = actCfg.getNativeJsapiAppList();
                }

                // One helper instance serves every entry in the loop.
                ActExtNativeHelper nativeHelper = new ActExtNativeHelper();
                for (int i = 0; i < jsReqArray.size(); i++) {
                    // An entry that is not a JSONObject throws ClassCastException, which makes the
                    // whole method return null.
                    JSONObject jsObj = (JSONObject) jsReqArray.get(i);
                    String appId = jsObj.getString("appId");

                    if (!jsapiWhiteList.contains(appId)) {
                        LoggerFactory.getTraceLogger().info(TAG, appId + " not in whiteList");
                        continue;
                    }

                    // Each call is synchronous, so the bridge thread waits for the entries one
                    // after another.
                    JSONObject jsapiRes = nativeHelper.callJSAPISync(jsObj);

                    // Nesting example: resultName r, appId A, key k give acrExecuterInfo.r = {A:
                    // {k: jsapiRes}}.
                    JSONObject jsapiObj = new JSONObject();
                    jsapiObj.put(jsObj.getString("key"), jsapiRes);
                    JSONObject reqInfoObj = new JSONObject();
                    reqInfoObj.put(jsObj.getString("appId"), jsapiObj);
                    // Only non-null results are stored, and a repeated resultName overwrites the
                    // earlier entry.
                    if ((jsapiRes != null)) {
                        LoggerFactory.getTraceLogger().info(TAG, "jsapiRes:" + jsapiRes.toJSONString());
                        acrExecuterInfo.put(jsObj.getString("resultName"), reqInfoObj);
                    }
                }
            }

            LoggerFactory.getTraceLogger().info(TAG, "acrInfo:" + acrExecuterInfo.toJSONString());
            // The final info is reported as well as logged, so it is recorded even though the
            // caller only receives it inside result.
            ActUtils.reportLog("getACRInfo", acrExecuterInfo.toJSONString(), "");

            return acrExecuterInfo;
        } catch (Throwable e) {
            // The caller treats the resulting null as failure and leaves success false.
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return null;
    }
    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public Permission permit() {
        return null;
    }
}
