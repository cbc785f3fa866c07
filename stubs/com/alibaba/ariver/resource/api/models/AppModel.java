// Stand-in for the host container's app model: the app's id, version and info, as the host gave them.
package com.alibaba.ariver.resource.api.models;

public class AppModel {
    private String appId;
    private String appVersion;
    private AppInfoModel appInfoModel;

    public AppModel() {
    }

    public AppModel(String appId, String appVersion, AppInfoModel appInfoModel) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.appInfoModel = appInfoModel;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public AppInfoModel getAppInfoModel() {
        return appInfoModel;
    }

    public void setAppInfoModel(AppInfoModel appInfoModel) {
        this.appInfoModel = appInfoModel;
    }
}
