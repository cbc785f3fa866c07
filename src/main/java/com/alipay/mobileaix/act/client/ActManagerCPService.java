/*
 * Declares the ACT manager operations that other components reach through ComponentService. The
 * module entry registers ActManagerCPServiceImpl under this type and calls init right after.
 */
package com.alipay.mobileaix.act.client;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.act.common.bean.ActEdgeResponse;
import com.alipay.mobileaix.act.common.bean.ActError;
import com.alipay.mobileaix.act.common.config.EdgeMiningActConfig;

/**
 * The ACT manager as the host finds it, by this type, among the component services.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface ActManagerCPService {
    void dealAcrEdgeError(ActError actError);

    String getActSessionId();

    String getActTaskId();

    EdgeMiningActConfig getCachedActConfig();

    /**
     * Called once by the module entry at start, after the ACT services, extensions and
     * interceptors are registered.
     */
    void init();

    boolean isActEnabled();

    boolean isActRunning();

    boolean isKeepAmpeAlive();

    boolean isOffScreenRender();

    boolean isSupportAct(JSONObject params);

    boolean isUseCloudRender();

    void onAcrEdgeStop();

    void onCubeDataReceived(JSONObject data);

    void onDeviceDataReceived(JSONObject deviceData);

    void onEdgeDataReceived(ActEdgeResponse actEdgeResponse);

    void onException(ActError actError);

    /**
     * Overload of onException(ActError): an argument whose static type is ActError binds to that
     * one, and any other object binds to this one.
     */
    void onException(Object error);

    void onPayStart(boolean isOnPayStart);

    void onServerDataReceived(JSONObject data);

    void onStatusChange(int status);

    void onStop(boolean normal);

    boolean postDeviceAuth(JSONObject param);

    boolean postUserAuth(JSONObject param);

    void reportErrAndWait(ActError actError);

    boolean sendMsgToAmpe(String msgType, JSONObject msgData);

    void setScreenResolution(int width, int height);
}
