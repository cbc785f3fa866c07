/*
 * Exposes two bridge APIs for edge mining. getEdgeMiningConfig validates the call and gates it on
 * a cached DOM-enabled status. It then gathers appId, url, page token and the tiny-app flag into
 * an info object and schedules a delayed task that returns the config: EdgeMiningBridgeExtension$1
 * runs locally in the main process, and EdgeMiningBridgeExtension$2 goes over IPC elsewhere.
 * postEdgeMining forwards page data to AppxMiningUtils and, when the cached config allows page
 * text, to MultimodalDataMining. When changeQuickRedirect is set, methods first hand the call to
 * PatchProxy; where they check isSupported, the proxy's outcome replaces their own body.
 */
package com.alipay.mobileaix.edgemining.h5Extension;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobileaix.act.client.ActManager;
import com.alipay.mobileaix.act.common.ActConstant;
import com.alipay.mobileaix.act.common.ActExecuter;
import com.alipay.mobileaix.act.common.util.ActUtils;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;
import com.alipay.mobileaix.edgemining.allScreen.AppxMiningUtils;
import com.alipay.mobileaix.edgemining.allScreen.MultimodalDataMining;
import com.alipay.mobileaix.edgemining.config.EdgeMiningConig;

import java.util.concurrent.TimeUnit;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class EdgeMiningBridgeExtension implements BridgeExtension {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "EdgeMiningJSApi";
    /**
     * Process-wide cache of the DOM switch: -1 means not yet read, 1 means enabled, 0 means
     * disabled. It is set only while it is still negative, so a later change of the remote config
     * is not picked up within this process.
     */
    private static int status = -1;

    public EdgeMiningBridgeExtension() {
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "1");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.NORMAL)
    public void getEdgeMiningConfig(@BindingRequest Object params,
                                    @BindingNode(App.class) App app,
                                    @BindingNode(Page.class) Page page,
                                    @BindingApiContext ApiContext apiContext,
                                    @BindingCallback BridgeCallback bridgeCallback) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{params, app, page, apiContext, bridgeCallback,
                Object.class, App.class, Page.class, ApiContext.class, BridgeCallback.class, void.class},
                this, changeQuickRedirect, "2").isSupported) {
            return;
        }
        // Fallback reply, {"enabled": false}, sent on every early exit and on any exception.
        JSONObject defaultJO = new JSONObject();
        defaultJO.put("enabled",false);

        //validate args
        if(page == null || params == null || app == null) {
            // A missing page, params or app ends the call with the fallback. apiContext is not
            // checked on this path.
            if(bridgeCallback!=null) {
                bridgeCallback.sendJSONResponse(defaultJO);
            }
            return;
        }
        try {
            long start = System.currentTimeMillis();
            Log.i(TAG, "get_edgemining_config_async true");

            //check dom disable
            if(status<0) {
                // One-time lazy read: the first call parses the remote config through isDomEnabled
                // and stores 1 or 0, and later calls reuse that value. Concurrent first calls may
                // each read the config.
                if(isDomEnabled()) {
                    status = 1;
                }else {
                    status = 0;
                }
            }
            // Disabled (0) alone does not block the call; it returns the fallback only while the
            // Act listener reports running. Example: with status 0 and no listener registered, the
            // config task is still scheduled. With status 1 the call always goes on.
            if(status<=0 && EdgeMiningManager.getInstance().getActManagerListener()!=null
                    && EdgeMiningManager.getInstance().getActManagerListener().isActRunning()) {
                Log.i(TAG,"dom not enabled:"+status);
                bridgeCallback.sendJSONResponse(defaultJO);
                return;
            }

            //info params
            String appId = "";
            String url = "";
            if (params instanceof JSONObject) {
                JSONObject paramJo = (JSONObject)params;
                appId = paramJo.getString("appId");
                url = paramJo.getString("url");
            }
            String pageToken = "";
            // The cast assumes the bound Page is an H5Page. Any other Page type throws
            // ClassCastException, which the catch below turns into the fallback reply.
            H5Page h5Page = (H5Page)page;
            H5PageData h5PageData = h5Page.getPageData();
            if (h5PageData != null) {
                pageToken = h5PageData.getPageToken();
            }
            Boolean isTinyApp = app.isTinyApp();
            JSONObject infoJo = new JSONObject();
            infoJo.put("appId",appId);
            infoJo.put("url",url);
            infoJo.put("pageToken",pageToken);
            infoJo.put("isTinyApp",isTinyApp);
            LoggerFactory.getTraceLogger().error(TAG, pageToken+isTinyApp);

            //main or other process ?
            boolean isMainProcess = LoggerFactory.getProcessInfo().isMainProcess();
            //register webview
            if (ActExecuter.getInstance().isActOn() && !ActUtils.updatePtAndInjectScr(page)) {
                ActManager.getInstance().onException(ActConstant.WEBVIEW_REGISTER_FAILED);
            }
            // Both branches schedule with a 1000 ms delay and return at once, so the reply is sent
            // later from the task. The logged cost covers building and scheduling only, not the
            // config lookup.
            if(isMainProcess) {
                //local main impl,non-blocking
                EdgeMiningBridgeExtension$1 mainTask = new EdgeMiningBridgeExtension$1(this, infoJo, bridgeCallback);
                DexAOPEntry.java_lang_Runnable_newInstance_Created(mainTask);
                AsyncTaskExecutor.getInstance().schedule(mainTask, "GetEdgeMiningConfig", 1000L, TimeUnit.MILLISECONDS);
                Log.i(TAG, "[main_process] async cost:" + (System.currentTimeMillis()-start));
            }else {
                //main impl by ipc
                EdgeMiningBridgeExtension$2 ipcTask = new EdgeMiningBridgeExtension$2(this, infoJo, apiContext, bridgeCallback);
                DexAOPEntry.java_lang_Runnable_newInstance_Created(ipcTask);
                AsyncTaskExecutor.getInstance().schedule(ipcTask, "GetEdgeMiningConfig", 1000L, TimeUnit.MILLISECONDS);
            }
            Log.i(TAG, "async cost:" + (System.currentTimeMillis()-start));

        }catch(Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
            if(bridgeCallback!=null) {
                bridgeCallback.sendJSONResponse(defaultJO);
            }
        }
    }

    @ActionFilter
    @Remote
    @AutoCallback
    @ThreadType(ExecutorType.NORMAL)
    public JSONObject postEdgeMining(@BindingRequest Object params,
                                     @BindingNode(App.class) App app,
                                     @BindingNode(Page.class) Page page,
                                     @BindingApiContext ApiContext apiContext) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{params, app, page, apiContext,
                    Object.class, App.class, Page.class, ApiContext.class, JSONObject.class},
                    this, changeQuickRedirect, "7");
            if (result.isSupported) {
                return (JSONObject) result.result;
            }
        }
        // Unlike getEdgeMiningConfig, apiContext is required here as well; if any argument is
        // missing, the method returns null.
        if(params == null || app == null || page == null || apiContext == null) {
            return null;
        }

        try {
            // AppxMiningUtils receives the data before the config check, so it runs even when
            // page-text mining is off or no config is cached.
            AppxMiningUtils.postEdgeMining(params, app, page, apiContext);
            EdgeMiningConig edgeMiningConig = EdgeMiningManager.getCachedConfig();

            //page text summary
            if (edgeMiningConig == null || !edgeMiningConig.isPageTextDataEnabled()) {
                return null;
            }
            MultimodalDataMining.getInstance().cacheMiningData(params, page);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "postEdgeMining exception " + e);
        }
        // Every path of the body returns null; the mining calls above are the only effect.
        return null;
    }

    /**
     * Reads the mobileaix_edge_mining_config switch from ConfigService and returns its enabled
     * flag. A missing service, an empty string, or any Throwable while parsing or reading yields
     * false, so the cached DOM status then becomes 0.
     */
    private static boolean isDomEnabled() {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, changeQuickRedirect, "3", boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        try{
            ConfigService configService = LauncherApplicationAgent.getInstance().
                    getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            if (configService == null) {
                return false;
            }
            String configStr = configService.getConfig("mobileaix_edge_mining_config");
            if (TextUtils.isEmpty(configStr)) {
                Log.i(TAG, "mobileaix_edge_mining_config empty");
                return false;
            }
            Log.i(TAG, "mobileaix_edge_mining_config:"+configStr);
            EdgeMiningConig edgeMiningConig = JSONObject.parseObject(configStr, EdgeMiningConig.class);
            return edgeMiningConig.isEnabled();
        }catch(Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "getConfig failed", t);
            return false;
        }
    }

    @Override
    public void onFinalized() {
        if (changeQuickRedirect != null) {
            PatchProxy.proxy(this, changeQuickRedirect, "4", void.class);
        }
    }

    @Override
    public void onInitialized() {
        if (changeQuickRedirect != null) {
            PatchProxy.proxy(this, changeQuickRedirect, "5", void.class);
        }
    }

    @Override
    public Permission permit() {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, changeQuickRedirect, "6", Permission.class);
            if (result.isSupported) {
                return (Permission) result.result;
            }
        }
        return null;
    }
}
