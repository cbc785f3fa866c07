/*
 * IPC result callback for the non-main-process path. EdgeMiningBridgeExtension$2 passes it to
 * EdgeMiningIPCHelper, and onResult forwards the returned config string, parsed as JSON, to the
 * outer task's bridge callback.
 */
package com.alipay.mobileaix.edgemining.h5Extension;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.service.aidl.IEMConfigCallBack;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class EdgeMiningBridgeExtension$2$1 implements IEMConfigCallBack {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The only outer state read here is bridgeCallback, reached through this reference when the
     * result arrives.
     */
    final EdgeMiningBridgeExtension$2 outer;


    public EdgeMiningBridgeExtension$2$1(EdgeMiningBridgeExtension$2 sThis) {
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect,"0",new Object[]{sThis});
            if (code != null) {
                this.outer = (EdgeMiningBridgeExtension$2)code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.outer = sThis;
    }

    @Override
    public void onResult(String result) throws RemoteException {
        if(changeQuickRedirect == null || PatchProxy.proxy(result, this, changeQuickRedirect, "2", String.class, void.class).isSupported == false) {
            // Starts as an empty object so that an empty, null or unparsable result still produces
            // a reply. For a result of "" the page receives {}. A malformed string is logged, the
            // assignment never happens, and {} is sent.
            JSONObject config = new JSONObject();

            try {
                if (!TextUtils.isEmpty(result)) {
                    config = JSONObject.parseObject(result);
                }
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error("EdgeMiningJSApi", "Json Str malformed");
            }

            this.outer.bridgeCallback.sendJSONResponse(config);
        }
    }

    @Override
    public IBinder asBinder() {
        // Returns null unless the patch proxy reports support and supplies its own binder.
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, changeQuickRedirect, "1", IBinder.class);
            if (result.isSupported) {
                return (IBinder) result.result;
            }
        }
        return null;
    }
}
