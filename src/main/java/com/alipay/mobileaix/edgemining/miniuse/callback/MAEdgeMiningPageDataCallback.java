package com.alipay.mobileaix.edgemining.miniuse.callback;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningError;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningPageData;

/**
 * The answer to a page data request. The task manager reports through result(..), which hands a success to
 * onSuccess and a failure to onFail.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface MAEdgeMiningPageDataCallback {
    void onSuccess(MAEdgeMiningPageData data);

    void onFail(MAEdgeMiningError error);

    default void result(boolean success, MAEdgeMiningError error, MAEdgeMiningPageData data) {
        if (success) {
            onSuccess(data);
        } else {
            onFail(error);
        }
    }
}
