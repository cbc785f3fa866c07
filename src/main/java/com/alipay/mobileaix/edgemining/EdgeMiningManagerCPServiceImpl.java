/*
 * Exposes EdgeMiningManager through EdgeMiningManagerCPService by forwarding each call to the
 * manager. Some calls use the singleton held in edgeMiningManager; others use static members of
 * EdgeMiningManager. Every method first consults the static changeQuickRedirect. If it is set and
 * PatchProxy reports isSupported for that method's key, the proxied result is returned and the
 * forwarding is skipped. The keys run from "0" to "20" with no repeats across the constructor and
 * the twenty methods.
 */
package com.alipay.mobileaix.edgemining;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.agent.ActManagerListener;
import com.alipay.mobileaix.edgemining.config.EdgeMiningConig;
import com.alipay.mobileaix.edgemining.config.EdgeMiningContentDiscoveryListener;
import com.alipay.mobileaix.edgemining.indexingalipay.IndexingAlipayTask;
import com.alipay.mobileaix.edgemining.nativeTask.EdgeMiningConfigCallBack;
import com.alipay.mobileaix.edgemining.service.DomMiningService;
import com.alipay.mobileaix.edgemining.service.NativeMiningService;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class EdgeMiningManagerCPServiceImpl implements EdgeMiningManagerCPService {
    /**
     * Shared by all instances; while it is null, every method goes straight to EdgeMiningManager.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled from EdgeMiningManager.getInstance() and read by the methods that forward to the
     * instance rather than to statics.
     */
    private EdgeMiningManager edgeMiningManager;

    public EdgeMiningManagerCPServiceImpl() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // On the patched path this constructor returns after afterSuper without assigning
            // edgeMiningManager itself.
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        this.edgeMiningManager = EdgeMiningManager.getInstance();
    }

    public void init() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect == null || !PatchProxy.proxy(this, redirect, "14", void.class).isSupported) {
            // Uses key "14"; nothing here enforces an order between init and preInitLite.
            this.edgeMiningManager.init();
        }
    }

    public void preInitLite() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect == null || !PatchProxy.proxy(this, redirect, "18", void.class).isSupported) {
            // Uses key "18" and, like init, returns nothing, so a supported redirect simply
            // replaces the call.
            this.edgeMiningManager.preInitLite();
        }
    }

    public EdgeMiningTask getNativeTask() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "12", EdgeMiningTask.class);
            if (result.isSupported) {
                // The patched result is cast back to EdgeMiningTask; a redirect must supply that
                // type or the cast throws.
                return (EdgeMiningTask) result.result;
            }
        }
        return this.edgeMiningManager.getNativeTask();
    }

    public DomMiningService getDomMiningService() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "7", DomMiningService.class);
            if (result.isSupported) {
                return (DomMiningService) result.result;
            }
        }
        // Goes to a static getter, so it does not read edgeMiningManager.
        return EdgeMiningManager.getDomMiningService();
    }

    public NativeMiningService getNativeService() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "11", NativeMiningService.class);
            if (result.isSupported) {
                return (NativeMiningService) result.result;
            }
        }
        // Forwards through the held instance, unlike getDomMiningService just above.
        return this.edgeMiningManager.getNativeService();
    }

    public IndexingAlipayTask getIndexingAlipayTask() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "9", IndexingAlipayTask.class);
            if (result.isSupported) {
                return (IndexingAlipayTask) result.result;
            }
        }
        // Static like getDomMiningService; this works even if edgeMiningManager was never
        // assigned.
        return EdgeMiningManager.getIndexingAlipayTask();
    }

    public void onDataReceived(EdgeMiningTask.EdgeMiningType edgeMiningType, Object data) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // Multi-argument calls pack the arguments first, then their parameter types, then the
        // return type, here void.class.
        if (redirect == null || !PatchProxy.proxy(new Object[]{edgeMiningType, data, EdgeMiningTask.EdgeMiningType.class, Object.class, void.class}, this, redirect, "17").isSupported) {
            this.edgeMiningManager.onDataReceived(edgeMiningType, data);
        }
    }

    public ActManagerListener getActManagerListener() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "1", ActManagerListener.class);
            if (result.isSupported) {
                return (ActManagerListener) result.result;
            }
        }
        // Returns whatever listener the manager holds, including one set through
        // registerActAdaptor below.
        return this.edgeMiningManager.getActManagerListener();
    }

    public Map<String, JSONObject> getCollectCache() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "4", Map.class);
            if (result.isSupported) {
                return (Map) result.result;
            }
        }
        // Returns the static map itself rather than a copy, so callers that modify it change the
        // manager's cache.
        return EdgeMiningManager.collectCache;
    }

    public boolean getSimpleEdgeMiningConfig(String appId, String pageName) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{appId, pageName, String.class, String.class, boolean.class}, this, redirect, "13");
            if (result.isSupported) {
                // The patched result arrives boxed and is unboxed to the primitive return type.
                return ((Boolean) result.result).booleanValue();
            }
        }
        return this.edgeMiningManager.getSimpleEdgeMiningConfig(appId, pageName);
    }

    public boolean isCircuit() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "15", boolean.class);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        // Uses key "15" and the same unboxing as the other boolean methods when patched.
        return this.edgeMiningManager.isCircuit();
    }

    public EdgeMiningConig getConfig() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "5", EdgeMiningConig.class);
            if (result.isSupported) {
                return (EdgeMiningConig) result.result;
            }
        }
        // getConfig and getCachedConfig both call static EdgeMiningManager getters with separate
        // keys, "5" and "3".
        return EdgeMiningManager.getConfig();
    }

    public EdgeMiningConig getCachedConfig() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "3", EdgeMiningConig.class);
            if (result.isSupported) {
                return (EdgeMiningConig) result.result;
            }
        }
        return EdgeMiningManager.getCachedConfig();
    }

    public JSONObject getDomMiningConfig(JSONObject params) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // The single-argument form passes the argument, its type and the return type as
            // separate parameters instead of one array.
            PatchProxyResult result = PatchProxy.proxy(params, this, redirect, "6", JSONObject.class, JSONObject.class);
            if (result.isSupported) {
                return (JSONObject) result.result;
            }
        }
        return this.edgeMiningManager.getDomMiningConfig(params);
    }

    public void getEdgeMiningConfig(EdgeMiningConfigCallBack edgeMiningConfigCallBack) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect == null || !PatchProxy.proxy(edgeMiningConfigCallBack, this, redirect, "8", EdgeMiningConfigCallBack.class, void.class).isSupported) {
            // The callback is handed on unchanged, so when and how it is invoked is up to the
            // manager.
            this.edgeMiningManager.getEdgeMiningConfig(edgeMiningConfigCallBack);
        }
    }

    public JSONObject getNativeMiningConfig(String appId, String pageName) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{appId, pageName, String.class, String.class, JSONObject.class}, this, redirect, "10");
            if (result.isSupported) {
                return (JSONObject) result.result;
            }
        }
        // Takes the same appId and pageName pair as getSimpleEdgeMiningConfig but returns the JSON
        // config.
        return this.edgeMiningManager.getNativeMiningConfig(appId, pageName);
    }

    public Map<String, Object> getBizConfig(String bizName, Map<String, Object> bizParameters) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{bizName, bizParameters, String.class, Map.class, Map.class}, this, redirect, "2");
            if (result.isSupported) {
                return (Map) result.result;
            }
        }
        // The patched result is cast to a raw Map and returned unchecked as Map<String, Object>.
        return this.edgeMiningManager.getBizConfig(bizName, bizParameters);
    }

    public boolean isNativeCollectEnabled() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "16", boolean.class);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        // Forwards with key "16" and unboxes a patched Boolean result.
        return this.edgeMiningManager.isNativeCollectEnabled();
    }

    public void registerActAdaptor(ActManagerListener actManagerListener) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect == null || !PatchProxy.proxy(actManagerListener, this, redirect, "19", ActManagerListener.class, void.class).isSupported) {
            // Registration goes to the shared manager instance, so it affects every user of
            // EdgeMiningManager, not only this wrapper.
            this.edgeMiningManager.registerActAdaptor(actManagerListener);
        }
    }

    public void registerContentDiscoveryAdaptor(String bizName, EdgeMiningContentDiscoveryListener edgeMiningContentDiscoveryListener) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect == null || !PatchProxy.proxy(new Object[]{bizName, edgeMiningContentDiscoveryListener, String.class, EdgeMiningContentDiscoveryListener.class, void.class}, this, redirect, "20").isSupported) {
            // The biz name and listener are forwarded as a pair; their array lists the two types
            // and then void.class.
            this.edgeMiningManager.registerContentDiscoveryAdaptor(bizName, edgeMiningContentDiscoveryListener);
        }
    }
}
