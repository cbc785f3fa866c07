// Stand-in for the H5 container's page data: the page's app id, page token and url.
package com.alipay.mobile.h5container.api;

public class H5PageData {
    private String appId;
    private String pageToken;
    private String pageUrl;

    public H5PageData(String appId, String pageToken, String pageUrl) {
        this.appId = appId;
        this.pageToken = pageToken;
        this.pageUrl = pageUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
