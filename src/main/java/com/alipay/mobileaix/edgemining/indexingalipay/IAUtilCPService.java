package com.alipay.mobileaix.edgemining.indexingalipay;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Record formatting service, looked up by the host through this type: formats DOM mining results,
 * merges native (cube) results into the native cache and rewrites native extra data for upload.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface IAUtilCPService {
    void setAppId(String appId);

    String getAppId();

    /** Upload record for one DOM mining result ({data, context, ...}) and its scene info, or null. */
    JSONObject format(JSONObject jData, JSONObject paras);

    /** Merges one native result into the native cache and returns the cache. */
    JSONObject cachedNativeData(JSONObject input);

    void clearNativeMiningDataCache();

    /** Rewrites pageData.extraData in place: positions to "(x,y,w,h)", other lists to strings. */
    void formatInfo(JSONObject jData);
}
