package com.alipay.mobileaix.act.common.callback;

import com.alipay.mobileaix.act.common.bean.ActError;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Receives ACT errors (op failures, timeouts, edge failures, host events).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface ExceptionCallBack {
    void onException(ActError error);
}
