/*
 * Declares what the host can ask of edge mining: setup, access to the native, DOM and indexing
 * tasks, delivery of collected data, config lookups, and registration of ACT and content-discovery
 * listeners.
 */
package com.alipay.mobileaix.edgemining;

import com.alibaba.fastjson.JSONObject;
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

/** The edge mining manager as a component service of the host. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface EdgeMiningManagerCPService {
    void init();

    void preInitLite();

    EdgeMiningTask getNativeTask();

    DomMiningService getDomMiningService();

    NativeMiningService getNativeService();

    IndexingAlipayTask getIndexingAlipayTask();

    /**
     * Data arrives as an untyped Object tagged by an EdgeMiningType, so an implementation must
     * cast it according to that type.
     */
    void onDataReceived(EdgeMiningTask.EdgeMiningType type, Object data);

    ActManagerListener getActManagerListener();

    Map<String, JSONObject> getCollectCache();

    boolean getSimpleEdgeMiningConfig(String appId, String pageName);

    boolean isCircuit();

    EdgeMiningConig getConfig();

    EdgeMiningConig getCachedConfig();

    JSONObject getDomMiningConfig(JSONObject params);

    /**
     * Unlike the other config getters this one returns nothing and hands its result to the
     * callback.
     */
    void getEdgeMiningConfig(EdgeMiningConfigCallBack callBack);

    JSONObject getNativeMiningConfig(String appId, String pageName);

    /**
     * Takes and returns loosely typed maps keyed by string, so both sides must agree on keys and
     * value types.
     */
    Map<String, Object> getBizConfig(String bizName, Map<String, Object> bizParameters);

    boolean isNativeCollectEnabled();

    void registerActAdaptor(ActManagerListener actManagerListener);

    /**
     * Content-discovery listeners are registered under a bizName, whereas registerActAdaptor takes
     * no key.
     */
    void registerContentDiscoveryAdaptor(String bizName, EdgeMiningContentDiscoveryListener listener);
}
