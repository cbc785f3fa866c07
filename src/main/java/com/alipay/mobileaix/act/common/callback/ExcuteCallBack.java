package com.alipay.mobileaix.act.common.callback;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Told when the executor ends a run: normal true after show_app_op, false after end_op.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface ExcuteCallBack {
    void onStop(boolean normal);
}
