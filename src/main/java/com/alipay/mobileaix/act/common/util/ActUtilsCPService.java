package com.alipay.mobileaix.act.common.util;

import com.alibaba.ariver.app.api.Page;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * ACT utilities offered to the host as a component service.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface ActUtilsCPService {
    /** The page token of a container page ("" when none). */
    String getPageToken(Page page);
}
