package com.alipay.mobileaix.act.client;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobileaix.act.common.bean.ActError;
import com.alipay.mobileaix.act.common.callback.ExceptionCallBack;

/**
 * The ACT event centre as the host finds it, by this type: host UEP events and edge errors become
 * errors of the running act.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface ActEventCenterCPService {
    void onEdgeError(ActError actError);

    void onUepEvent(UEPEvent uepEvent);

    void registerEventReceiver(ExceptionCallBack exceptionCallBack);

    void unRegister();
}
