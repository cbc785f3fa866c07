// Stand-in for the host's config RPC cloud-render config: the cloud app and biz names and back handling.
package com.alipay.geminiai.service.facade.model;

public class AcrConfigPB {
    public String appName;
    public String bizName;
    public Boolean backToLast;
}
