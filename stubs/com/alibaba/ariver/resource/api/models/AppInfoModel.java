// Stand-in for the host container's app info: name, description and main url, as the host gave them.
package com.alibaba.ariver.resource.api.models;

public class AppInfoModel {
    private String name;
    private String desc;
    private String mainUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }
}
