/*
 * Runnable for getEdgeMiningConfig when the bridge runs outside the main process. It serialises
 * the page info to a JSON string and asks EdgeMiningIPCHelper for the config, passing an
 * EdgeMiningBridgeExtension$2$1 callback that sends the answer through bridgeCallback. The
 * extension schedules it with a one-second delay. The response is sent from that callback, not
 * from run itself.
 */
package com.alipay.mobileaix.edgemining.h5Extension;

import android.util.Log;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONObject;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.service.EdgeMiningIPCHelper;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class EdgeMiningBridgeExtension$2 implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ApiContext apiContext;
    /**
     * Read by EdgeMiningBridgeExtension$2$1 through its outer field when the IPC result comes
     * back.
     */
    final BridgeCallback bridgeCallback;
    final JSONObject infoJo;
    final EdgeMiningBridgeExtension outer;

    public EdgeMiningBridgeExtension$2(EdgeMiningBridgeExtension sThis, JSONObject sInfoJo, ApiContext sApiContext, BridgeCallback sBridgeCallback) {
        if (changeQuickRedirect != null) {
            // The constructor's argument order is outer, info, context, callback. The proxy's
            // field index order is outer, context, callback, info. Both paths must be kept in step
            // when fields change.
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect,"0",new Object[]{sThis,sInfoJo,sApiContext,sBridgeCallback});
            if (code != null) {
                this.outer = (EdgeMiningBridgeExtension)code.getFieldValue(0);
                this.apiContext = (ApiContext)code.getFieldValue(1);
                this.bridgeCallback = (BridgeCallback)code.getFieldValue(2);
                this.infoJo = (JSONObject)code.getFieldValue(3);
                code.afterSuper(this);
                return;
            }
        }
        this.outer = sThis;
        this.infoJo = sInfoJo;
        this.apiContext = sApiContext;
        this.bridgeCallback = sBridgeCallback;
    }

    private void __run_stub_private() {
        if(changeQuickRedirect == null || PatchProxy.proxy(this,changeQuickRedirect,"2",void.class).isSupported == false) {
            Log.i("EdgeMiningJSApi", "ipc_async");
            String paramStr = this.infoJo.toJSONString();
            // Passes the app context taken from the bound ApiContext and the info as a string.
            // Handing over this task lets the callback reach bridgeCallback.
            EdgeMiningIPCHelper.getEMConfigByIpcService(this.apiContext.getAppContext(), paramStr, new EdgeMiningBridgeExtension$2$1(this));
        }
    }

    public void __run_stub() {
        if(changeQuickRedirect == null || PatchProxy.proxy(this,changeQuickRedirect,"1",void.class).isSupported == false) {
            this.__run_stub_private();
        }
    }

    public void run() {
        if(changeQuickRedirect == null || PatchProxy.proxy(this,changeQuickRedirect,"3",void.class).isSupported == false) {
            // Same dispatch as the main-process task: if bit 0 of sFlag is set and the class
            // matches exactly, the call goes through DexAOPEntry; otherwise the body runs here.
            if((1 & DexAOPCenter.sFlag) != 0 && this.getClass() == EdgeMiningBridgeExtension$2.class) {
                DexAOPEntry.bg_java_lang_Runnable_run_proxy(EdgeMiningBridgeExtension$2.class, this);
            } else {
                this.__run_stub_private();
            }

        }
    }
}
