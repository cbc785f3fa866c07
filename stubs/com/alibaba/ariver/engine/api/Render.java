// Stand-in for the host container's page render: ties a page to the web view that shows it.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.app.api.Page;
import com.alipay.mobile.nebula.webview.APWebView;

public class Render {
    private final Page page;
    private final APWebView webView;

    public Render(Page page, APWebView webView) {
        this.page = page;
        this.webView = webView;
    }

    public Page getPage() {
        return page;
    }

    public APWebView getWebView() {
        return webView;
    }
}
