package com.alipay.mobileaix.edgemining.h5Extension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.fragment.FragmentPausePoint;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/** The H5 page utilities as a component service of the host: top page and app, app info, page tracking. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface H5UtilsCPService extends NodeAware<Page>, FragmentPausePoint {
    JSONObject queryAppInfo(String appId, String curUrl);

    App getTopApp();

    Page getTopPage();
}
