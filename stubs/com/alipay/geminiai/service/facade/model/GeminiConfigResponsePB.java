// Stand-in for the host's config RPC response: whether the biz type runs by cloud render, and its config.
package com.alipay.geminiai.service.facade.model;

public class GeminiConfigResponsePB {
    public Boolean isAcr;
    public String acrSubBizType;
    public AcrConfigPB acrConfig;
}
