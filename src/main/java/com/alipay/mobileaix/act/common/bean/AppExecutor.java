package com.alipay.mobileaix.act.common.bean;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.act.common.ActContext;
import com.alipay.mobileaix.act.common.callback.ExceptionCallBack;
import com.alipay.mobileaix.act.common.config.EdgeMiningActConfig;

/**
 * Opens, shows and closes the target app of an ACT task (off screen or cloud rendered).
 * release(true) is the normal end that keeps the shown app; release(false) closes it.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface AppExecutor {
    boolean openApp(String params);

    boolean openAndShow(String params);

    boolean preloadApp(String params);

    boolean showApp();

    boolean closeApp();

    void release(boolean isContinue);

    String getType();

    String getAppId();

    ActError getCurError();

    boolean isValid();

    void setContext(ActContext context);

    void setConfig(EdgeMiningActConfig config);

    void setExceptionCallback(ExceptionCallBack callBack);

    boolean sendMessageToEdge(String action, JSONObject data);
}
