package com.alipay.mobileaix.act.common.interceptor;

import com.alibaba.ariver.engine.common.bridge.interceptor.InterceptRequest;
import com.alibaba.ariver.engine.common.bridge.interceptor.InterceptResponse;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * What a JSAPI interceptor does with a request it fakes as success or failure, and with a response it
 * replaces.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface IApiInterrupter {
    InterceptRequest mockSuccessInterrupt(InterceptRequest request);

    InterceptRequest mockFailInterrupt(InterceptRequest request);

    InterceptResponse mockCustomInterrupt(InterceptResponse response);
}
