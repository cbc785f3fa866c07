package com.alipay.mobileaix.simulateexcutor.common.param;

import com.alipay.mobile.framework.MpaasClassInfo;

/** Goes back in the top app. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class BackParam extends MAEMBaseActionParam {}
