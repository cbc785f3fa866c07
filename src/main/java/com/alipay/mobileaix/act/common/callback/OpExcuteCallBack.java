/*
 * Three notifications tied to one operation, each passing the ActOperationData concerned.
 */
package com.alipay.mobileaix.act.common.callback;

import com.alipay.mobileaix.act.common.bean.ActError;
import com.alipay.mobileaix.act.common.bean.ActOperationData;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Start, finish and error of each operation the scheduler runs.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface OpExcuteCallBack {
    void onOpStart(ActOperationData operationData);

    void onOpFinish(ActOperationData operationData);

    /**
     * Besides the operation, the error case carries the ActError describing the failure.
     */
    void onOpError(ActOperationData operationData, ActError actError);
}
