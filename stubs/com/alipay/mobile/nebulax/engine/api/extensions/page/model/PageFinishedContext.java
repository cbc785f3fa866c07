// Stand-in for the container's page-finished event: the page and the url that finished loading.
package com.alipay.mobile.nebulax.engine.api.extensions.page.model;

import com.alibaba.ariver.app.api.Page;

public class PageFinishedContext {
    private final Page page;
    private final String url;

    public PageFinishedContext(Page page, String url) {
        this.page = page;
        this.url = url;
    }

    public Page getPage() {
        return page;
    }

    public String getUrl() {
        return url;
    }
}
