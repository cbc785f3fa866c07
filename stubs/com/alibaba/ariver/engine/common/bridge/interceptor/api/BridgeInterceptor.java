// Stand-in for the host container's JSAPI interceptor: claims a call, may mock it before execution, may rewrite the answer after.
package com.alibaba.ariver.engine.common.bridge.interceptor.api;

import com.alibaba.ariver.engine.common.bridge.interceptor.InterceptRequest;
import com.alibaba.ariver.engine.common.bridge.interceptor.InterceptResponse;

public interface BridgeInterceptor {
    boolean intercepted(InterceptRequest request);

    InterceptRequest beforeExecute(InterceptRequest request);

    InterceptResponse afterExecuted(InterceptRequest request, InterceptResponse response);
}
