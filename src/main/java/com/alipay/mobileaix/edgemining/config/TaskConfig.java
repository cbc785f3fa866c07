package com.alipay.mobileaix.edgemining.config;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

/**
 * One task id's config (the host config under the task id), filled by fastjson.
 * Range: apps in whitelist (key "*" for every app; an entry's "pages" list narrows it to urls or page
 * names containing one of them), apps whose name or description hold one of keywords; never the apps of
 * blacklist. timing lists the timings the task runs at; scope ("FirstScreen" / "AllScreen") which
 * disappear list a DOM task's scene goes to; allScreenMode ("increment" / "full") how an all-screen
 * task's posts are cached; fatigueInterval (seconds) the least time between two
 * extractions of one page by the task.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class TaskConfig {
    private String subTaskName;
    private List<String> timing;
    private String scope;
    private String allScreenMode;
    private boolean popup;
    private boolean homeEnabled;
    private JSONObject whitelist;
    private List<String> blacklist;
    private List<String> keywords;
    private long fatigueInterval;
    private int bfsMax;
    private int maxTotalTextLen;
    private int maxTextLen;
    private String bizName;
    private JSONObject bizConfig;

    public String getSubTaskName() {
        return subTaskName;
    }

    public void setSubTaskName(String subTaskName) {
        this.subTaskName = subTaskName;
    }

    public List<String> getTiming() {
        return timing;
    }

    public void setTiming(List<String> timing) {
        this.timing = timing;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getAllScreenMode() {
        return allScreenMode;
    }

    public void setAllScreenMode(String allScreenMode) {
        this.allScreenMode = allScreenMode;
    }

    public boolean isPopup() {
        return popup;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    public boolean isHomeEnabled() {
        return homeEnabled;
    }

    public void setHomeEnabled(boolean homeEnabled) {
        this.homeEnabled = homeEnabled;
    }

    public JSONObject getWhitelist() {
        return whitelist;
    }

    public void setWhitelist(JSONObject whitelist) {
        this.whitelist = whitelist;
    }

    public List<String> getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(List<String> blacklist) {
        this.blacklist = blacklist;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public long getFatigueInterval() {
        return fatigueInterval;
    }

    public void setFatigueInterval(long fatigueInterval) {
        this.fatigueInterval = fatigueInterval;
    }

    public int getBfsMax() {
        return bfsMax;
    }

    public void setBfsMax(int bfsMax) {
        this.bfsMax = bfsMax;
    }

    public int getMaxTotalTextLen() {
        return maxTotalTextLen;
    }

    public void setMaxTotalTextLen(int maxTotalTextLen) {
        this.maxTotalTextLen = maxTotalTextLen;
    }

    public int getMaxTextLen() {
        return maxTextLen;
    }

    public void setMaxTextLen(int maxTextLen) {
        this.maxTextLen = maxTextLen;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public JSONObject getBizConfig() {
        return bizConfig;
    }

    public void setBizConfig(JSONObject bizConfig) {
        this.bizConfig = bizConfig;
    }
}
