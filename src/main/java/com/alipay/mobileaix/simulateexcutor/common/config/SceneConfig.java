package com.alipay.mobileaix.simulateexcutor.common.config;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

/**
 * One scene of the simulate config: its level (0-2), action white/black lists (wAction, bAction),
 * app black/white lists (bapp, wapp) and whether it acts on screen (default) or off screen. A list
 * left out means no restriction.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class SceneConfig {
    private int level;
    private List<String> wAction;
    private List<String> bAction;
    private List<String> bapp;
    private List<String> wapp;
    private boolean onScreen = true;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @JSONField(name = "wAction")
    public List<String> getwAction() {
        return wAction;
    }

    @JSONField(name = "wAction")
    public void setwAction(List<String> wAction) {
        this.wAction = wAction;
    }

    @JSONField(name = "bAction")
    public List<String> getbAction() {
        return bAction;
    }

    @JSONField(name = "bAction")
    public void setbAction(List<String> bAction) {
        this.bAction = bAction;
    }

    public List<String> getBapp() {
        return bapp;
    }

    public void setBapp(List<String> bapp) {
        this.bapp = bapp;
    }

    public List<String> getWapp() {
        return wapp;
    }

    public void setWapp(List<String> wapp) {
        this.wapp = wapp;
    }

    public boolean isOnScreen() {
        return onScreen;
    }

    public void setOnScreen(boolean onScreen) {
        this.onScreen = onScreen;
    }
}
