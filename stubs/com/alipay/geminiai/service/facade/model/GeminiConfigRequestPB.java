// Stand-in for the host's config RPC request: the user and the biz type asked about.
package com.alipay.geminiai.service.facade.model;

import java.util.Map;

public class GeminiConfigRequestPB {
    public String userId;
    public String bizType;
    public Map<String, String> extendInfo;
}
