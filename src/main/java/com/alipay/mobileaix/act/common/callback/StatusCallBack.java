package com.alipay.mobileaix.act.common.callback;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Told of each ACT status change (0 ended, 1 started, 2 cloud render preloaded).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface StatusCallBack {
    void onStatusChange(int status);
}
