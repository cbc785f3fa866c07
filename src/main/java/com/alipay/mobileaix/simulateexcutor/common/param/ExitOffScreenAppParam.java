package com.alipay.mobileaix.simulateexcutor.common.param;

import com.alipay.mobile.framework.MpaasClassInfo;

/** Exits an off-screen app. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ExitOffScreenAppParam extends OfflineAppBaseActionParam {}
