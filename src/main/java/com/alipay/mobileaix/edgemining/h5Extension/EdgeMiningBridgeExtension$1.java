/*
 * Runnable that answers the getEdgeMiningConfig bridge call inside the main process. It asks
 * EdgeMiningManager for the DOM-mining config built from the page info and sends the result back
 * through the bridge callback. The extension schedules it on AsyncTaskExecutor with a one-second
 * delay, so the page gets its reply after the bridge method has already returned. run either hands
 * the object to DexAOPEntry or executes the private body directly. The callback and the info
 * object are fixed at construction.
 */
package com.alipay.mobileaix.edgemining.h5Extension;

import android.util.Log;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class EdgeMiningBridgeExtension$1 implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final EdgeMiningBridgeExtension this$0;
    final BridgeCallback bridgeCallback;
    final JSONObject infoJo;

    /**
     * When changeQuickRedirect is set and the proxy returns a ConstructorCode, the fields are
     * filled from its values in index order 0 to 2 and the argument assignments below are skipped.
     */
    public EdgeMiningBridgeExtension$1(EdgeMiningBridgeExtension sThis, JSONObject sInfoJo, BridgeCallback sBridgeCallback) {
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect,"0",new Object[]{sThis,sInfoJo,sBridgeCallback});
            if (code != null) {
                this.this$0 = (EdgeMiningBridgeExtension)code.getFieldValue(0);
                this.bridgeCallback = (BridgeCallback)code.getFieldValue(1);
                this.infoJo = (JSONObject)code.getFieldValue(2);
                code.afterSuper(this);
                return;
            }
        }
        this.this$0 = sThis;
        this.infoJo = sInfoJo;
        this.bridgeCallback = sBridgeCallback;
    }

    private void __run_stub_private() {
        if(changeQuickRedirect == null || PatchProxy.proxy(this,changeQuickRedirect,"2",void.class).isSupported == false) {
            Log.i("EdgeMiningJSApi", "[mainprocess] get_edgemining_config_async true");
            JSONObject config = EdgeMiningManager.getInstance().getDomMiningConfig(this.infoJo);
            // A null config stands for invalid info. The page still gets a reply, {"enabled":
            // false}, so the callback is answered on both branches.
            if (config != null) {
                this.bridgeCallback.sendJSONResponse(config);
            } else {
                LoggerFactory.getTraceLogger().error("EdgeMiningJSApi", "getEdgeMiningConfig failed, param invalid");
                JSONObject defaultJO = new JSONObject();
                defaultJO.put("enabled", false);
                this.bridgeCallback.sendJSONResponse(defaultJO);
            }
        }
    }

    public void __run_stub() {
        if(changeQuickRedirect == null || PatchProxy.proxy(this,changeQuickRedirect,"1",void.class).isSupported == false) {
            this.__run_stub_private();
        }
    }

    public void run() {
        if(changeQuickRedirect == null || PatchProxy.proxy(this,changeQuickRedirect,"3",void.class).isSupported == false) {
            // The exact class comparison keeps subclasses off the DexAOP route. With bit 0 of
            // sFlag clear, the body runs directly on the executor thread.
            if((1 & DexAOPCenter.sFlag) != 0 && this.getClass() == EdgeMiningBridgeExtension$1.class) {
                DexAOPEntry.bg_java_lang_Runnable_run_proxy(EdgeMiningBridgeExtension$1.class, this);
            } else {
                this.__run_stub_private();
            }

        }
    }
}
