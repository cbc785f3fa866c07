/*
 * A Runnable built from an EdgeMiningDataCenter and an Intent that turns a DOM-data broadcast into
 * one Dom record for EdgeMiningManager. Both run and __run_stub lead to __run_stub_private, which
 * acts only in the main process. There it parses the "data" and "context" extras as JSON and drops
 * the payload if the matching new-appx-channel flag on EdgeMiningDataCenter is set, or if the page
 * timing has no matching scenes. It then wraps data, context, mainProcess and isTiny into one
 * object passed to onDataReceived. Any failure is logged and reported through
 * EdgeMiningUtil.logEdgeMiningError with whatever appId, url and timing were read before it.
 */
package com.alipay.mobileaix.edgemining;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.java.lang.Runnable_run__stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class EdgeMiningDataCenter$1 implements Runnable_run__stub, Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Intent whose "data", "context" and "fromLiteProcess" extras are read on each run; set once
     * in the constructor.
     */
    final Intent val$intent;
    final EdgeMiningDataCenter this$0;

    public EdgeMiningDataCenter$1(EdgeMiningDataCenter edgeMiningDataCenter, Intent intent) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // When a redirect supplies ConstructorCode, both fields are taken from its values 0
            // and 1, in the same order as the constructor arguments, instead of from the
            // arguments.
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{edgeMiningDataCenter, intent});
            if (code != null) {
                this.this$0 = (EdgeMiningDataCenter) code.getFieldValue(0);
                this.val$intent = (Intent) code.getFieldValue(1);
                code.afterSuper(this);
                return;
            }
        }
        this.this$0 = edgeMiningDataCenter;
        this.val$intent = intent;
    }

    @Override
    public void __run_stub() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // If the redirect reports isSupported for key "1", the body is skipped entirely.
        if (redirect == null || !PatchProxy.proxy(this, redirect, "1", void.class).isSupported) {
            __run_stub_private();
        }
    }

    private void __run_stub_private() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect == null || !PatchProxy.proxy(this, redirect, "2", void.class).isSupported) {
            LoggerFactory.getTraceLogger().info("Active_MiningEdgeMiningDataCenter", "onReceive dom datas");
            // Payloads reaching any other process are logged as errors and dropped without a
            // report.
            if (!LoggerFactory.getProcessInfo().isMainProcess()) {
                LoggerFactory.getTraceLogger().error("Active_MiningEdgeMiningDataCenter", "current process is not MainProcess");
                return;
            }
            // These start empty and fill in as parsing proceeds, so an error report carries only
            // what was read before the throw. For example, a failure while reading scenes reports
            // the timing but an empty appId and url.
            String appId = "";
            String url = "";
            String timing = "";
            try {
                String dataString = this.val$intent.getStringExtra("data");
                String contextString = this.val$intent.getStringExtra("context");
                JSONObject data = JSONObject.parseObject(dataString);
                JSONObject dataContext = data.getJSONObject("context");
                boolean isTiny = false;
                if (dataContext != null && dataContext.containsKey("isTinyApp")) {
                    // Only the exact string "YES" marks a tiny app; "yes" or "true" leave isTiny
                    // false.
                    isTiny = TextUtils.equals(dataContext.getString("isTinyApp"), "YES");
                }
                LoggerFactory.getTraceLogger().info("Active_MiningEdgeMiningDataCenter", "isH5: " + EdgeMiningDataCenter.isNewAppxChannelForH5 + "isApp: " + EdgeMiningDataCenter.isNewAppxChannelForTiny);
                // Data from the new appx channel is delivered elsewhere
                if (isTiny) {
                    if (EdgeMiningDataCenter.isNewAppxChannelForTiny) {
                        return;
                    }
                } else if (EdgeMiningDataCenter.isNewAppxChannelForH5) {
                    return;
                }
                // The extra defaults to false, so an Intent without "fromLiteProcess" counts as
                // coming from the main process.
                boolean fromMainProcess = !this.val$intent.getBooleanExtra("fromLiteProcess", false);
                LoggerFactory.getTraceLogger().info("Active_MiningEdgeMiningDataCenter", "fromMainProcess:" + fromMainProcess);
                JSONObject context = JSONObject.parseObject(contextString);
                // If either object is null, the method ends here with nothing sent and no error
                // reported.
                if (data != null) {
                    if (context != null) {
                        JSONObject info = new JSONObject();
                        info.put("data", data);
                        info.put("context", context);
                        timing = context.getString("timing");
                        // A scenes block filters by timing. PageReady needs a non-empty
                        // pageReadyScenes, while PageDisappear and PageBeforeDestroy need a
                        // non-empty BDFirstScreenScenes. Any other timing passes through.
                        if (dataContext != null && dataContext.containsKey("scenes")) {
                            JSONObject subScenes = dataContext.getJSONObject("scenes").getJSONObject("subScenes");
                            JSONArray firstScreenScenes = subScenes.getJSONArray("BDFirstScreenScenes");
                            JSONArray pageReadyScenes = subScenes.getJSONArray("pageReadyScenes");
                            if (TextUtils.equals(timing, "PageReady") && (pageReadyScenes == null || pageReadyScenes.isEmpty())) {
                                return;
                            }
                            if ((TextUtils.equals(timing, "PageDisappear") || TextUtils.equals(timing, "PageBeforeDestroy")) && (firstScreenScenes == null || firstScreenScenes.isEmpty())) {
                                return;
                            }
                        }
                        if (context != null && context.containsKey("appId")) {
                            appId = context.getString("appId");
                        }
                        try {
                            // The url is optional and only feeds the error report; it is never put
                            // into info.
                            if (data != null && data.get("extra") != null) {
                                JSONObject extra = data.getJSONObject("extra");
                                if (extra != null && extra.containsKey("url")) {
                                    url = extra.getString("url");
                                }
                            }
                            info.put("mainProcess", Boolean.valueOf(fromMainProcess));
                            info.put("isTiny", Boolean.valueOf(isTiny));
                            LoggerFactory.getTraceLogger().info("Active_MiningEdgeMiningDataCenter", "info:" + info);
                            // The payload goes straight to the manager singleton, not through
                            // EdgeMiningManagerCPServiceImpl.
                            EdgeMiningManager.getInstance().onDataReceived(EdgeMiningTask.EdgeMiningType.Dom, info);
                            return;
                        } catch (Throwable t) {
                            LoggerFactory.getTraceLogger().error("Active_MiningEdgeMiningDataCenter", t);
                            // Reports the same error code as the outer catch, with the lowercased
                            // toString of the Dom type as the last argument.
                            EdgeMiningUtil.logEdgeMiningError(appId, url, "parse_JST2_domdata_error", "", timing, EdgeMiningTask.EdgeMiningType.Dom.toString().toLowerCase());
                            return;
                        }
                    }
                }
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error("Active_MiningEdgeMiningDataCenter", t);
                EdgeMiningUtil.logEdgeMiningError(appId, url, "parse_JST2_domdata_error", "", timing, EdgeMiningTask.EdgeMiningType.Dom.toString().toLowerCase());
            }
        }
    }

    @Override
    public void run() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect == null || !PatchProxy.proxy(this, redirect, "3", void.class).isSupported) {
            // The body runs directly when bit 1 of DexAOPCenter.sFlag is clear or this object is a
            // subclass. Otherwise DexAOPEntry handles the call. For example, an sFlag of 3 goes to
            // the proxy and an sFlag of 2 runs directly.
            if ((DexAOPCenter.sFlag & 1) <= 0 || getClass() != EdgeMiningDataCenter$1.class) {
                __run_stub_private();
            } else {
                DexAOPEntry.bg_java_lang_Runnable_run_proxy(EdgeMiningDataCenter$1.class, this);
            }
        }
    }
}
