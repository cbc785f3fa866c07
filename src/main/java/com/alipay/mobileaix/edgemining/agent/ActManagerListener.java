package com.alipay.mobileaix.edgemining.agent;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * The ACT side as edge mining sees it, registered through EdgeMiningManager.registerActAdaptor.
 * getCachedActConfig answers the ACT config (EdgeMiningActConfig).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface ActManagerListener {
    boolean isActRunning();

    boolean isActEnabled();

    Object getCachedActConfig();
}
