package com.alipay.mobileaix.simulateexcutor.actx;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.simulateexcutor.common.param.MAEMBaseActionParam;

/**
 * One ActX op: the app and op name (checked against act_x_config's degrade list), the op's script, run
 * in the top page with invokeUUID and params in scope, and its params.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActXJsParam extends MAEMBaseActionParam {
    private String appId;
    private String name;
    private String script;
    private JSONObject params;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
