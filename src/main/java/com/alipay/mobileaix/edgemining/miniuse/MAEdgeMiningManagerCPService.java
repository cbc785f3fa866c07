package com.alipay.mobileaix.edgemining.miniuse;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningPageDataConfig;
import com.alipay.mobileaix.edgemining.miniuse.callback.MAEdgeMiningPageDataCallback;

/**
 * The host's service type for the mini-use agent's page data: the host looks it up by this type and calls
 * getPageData; onCreate/onDestroy follow the service's life in the host.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public abstract class MAEdgeMiningManagerCPService {

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public abstract void getPageData(MAEdgeMiningPageDataConfig config, MAEdgeMiningPageDataCallback callback);
}
