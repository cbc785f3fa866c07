/*
 * Exposes page-token lookup through the ActUtilsCPService interface by passing the page straight
 * to ActUtils.getPageToken and returning its result.
 */
package com.alipay.mobileaix.act.common.util;

import com.alibaba.ariver.app.api.Page;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActUtilsCPServiceImpl implements ActUtilsCPService{
    @Override
    public String getPageToken(Page page) {
        return ActUtils.getPageToken(page);
    }
}
