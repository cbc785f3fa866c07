/*
 * Plain bean holding the edge mining switches, limits and task id lists, with getters and setters
 * and no logic of its own. fastjson fills it by matching config keys to accessor names, so
 * renaming a field or an accessor changes which key fills it. Readers get back exactly what was
 * set, with no checks or defaults beyond the field initialisers.
 */
package com.alipay.mobileaix.edgemining.config;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The edge mining config (host config mobileaix_edge_mining_config), filled by fastjson. No config means
 * disabled. The task lists name task ids; each task id's own config (a TaskConfig) is the host config
 * under that id.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class EdgeMiningConig {
    /**
     * Primitive booleans default to false, so a config that omits a flag leaves that feature off.
     */
    private boolean enabled;
    private boolean newMiningEnabled;
    private boolean newStrategy;
    private boolean lowDeviceControl;
    private boolean pageTextDataEnabled;
    /**
     * Stays 0 when the key is absent; this class places no lower or upper bound on it.
     */
    private int urlMaxLen;
    /**
     * Task id lists stay null when their key is absent, unlike sensiFilters, so readers must check
     * for null before iterating.
     */
    private List<String> domTasks;
    private List<String> snapShotTasks;
    private List<String> cubeTasks;
    private List<String> nativeTasks;
    private List<String> supportTaskType;
    /**
     * Starts as an empty list, so a config without filters still gives a usable list; it is null
     * only after an explicit null is passed to the setter.
     */
    private List<JSONObject> sensiFilters = new ArrayList<JSONObject>();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isNewMiningEnabled() {
        return newMiningEnabled;
    }

    public void setNewMiningEnabled(boolean newMiningEnabled) {
        this.newMiningEnabled = newMiningEnabled;
    }

    public boolean isNewStrategy() {
        return newStrategy;
    }

    public void setNewStrategy(boolean newStrategy) {
        this.newStrategy = newStrategy;
    }

    public boolean isLowDeviceControl() {
        return lowDeviceControl;
    }

    public void setLowDeviceControl(boolean lowDeviceControl) {
        this.lowDeviceControl = lowDeviceControl;
    }

    public boolean isPageTextDataEnabled() {
        return pageTextDataEnabled;
    }

    public void setPageTextDataEnabled(boolean pageTextDataEnabled) {
        this.pageTextDataEnabled = pageTextDataEnabled;
    }

    public int getUrlMaxLen() {
        return urlMaxLen;
    }

    public void setUrlMaxLen(int urlMaxLen) {
        this.urlMaxLen = urlMaxLen;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show up in this
     * config.
     */
    public List<String> getDomTasks() {
        return domTasks;
    }

    public void setDomTasks(List<String> domTasks) {
        this.domTasks = domTasks;
    }

    public List<String> getSnapShotTasks() {
        return snapShotTasks;
    }

    public void setSnapShotTasks(List<String> snapShotTasks) {
        this.snapShotTasks = snapShotTasks;
    }

    public List<String> getCubeTasks() {
        return cubeTasks;
    }

    public void setCubeTasks(List<String> cubeTasks) {
        this.cubeTasks = cubeTasks;
    }

    public List<String> getNativeTasks() {
        return nativeTasks;
    }

    public void setNativeTasks(List<String> nativeTasks) {
        this.nativeTasks = nativeTasks;
    }

    public List<String> getSupportTaskType() {
        return supportTaskType;
    }

    public void setSupportTaskType(List<String> supportTaskType) {
        this.supportTaskType = supportTaskType;
    }

    public List<JSONObject> getSensiFilters() {
        return sensiFilters;
    }

    public void setSensiFilters(List<JSONObject> sensiFilters) {
        this.sensiFilters = sensiFilters;
    }
}
