package com.alipay.mobileaix.edgemining.config;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/** A business's own answer for its biz config when the config's source is "native". */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface EdgeMiningContentDiscoveryListener {
    JSONObject result(Map<String, Object> bizParameters);
}
