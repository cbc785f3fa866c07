package com.alipay.mobileaix.simulateexcutor.common.config;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * The "mobileaix_simulate_config" config: the switch, the scenes (scene name -> SceneConfig), whether
 * off-screen actions may run in lite processes, the simulate script injected into pages and the JSAPIs
 * intercepted for simulate scenes ({success:[api], fail:[api], custom:{api:answer}}).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class SimulateConfig {
    private boolean enabled;
    private JSONObject scenes;
    private boolean offScreenLiteProcessEnabled;
    private String simulateSrc;
    private JSONObject interceptApis;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public JSONObject getScenes() {
        return scenes;
    }

    public void setScenes(JSONObject scenes) {
        this.scenes = scenes;
    }

    public boolean isOffScreenLiteProcessEnabled() {
        return offScreenLiteProcessEnabled;
    }

    public void setOffScreenLiteProcessEnabled(boolean offScreenLiteProcessEnabled) {
        this.offScreenLiteProcessEnabled = offScreenLiteProcessEnabled;
    }

    public String getSimulateSrc() {
        return simulateSrc;
    }

    public void setSimulateSrc(String simulateSrc) {
        this.simulateSrc = simulateSrc;
    }

    public JSONObject getInterceptApis() {
        return interceptApis;
    }

    public void setInterceptApis(JSONObject interceptApis) {
        this.interceptApis = interceptApis;
    }
}
