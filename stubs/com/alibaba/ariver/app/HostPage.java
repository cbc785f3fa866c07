// Stand-in for a container page (mini-program or H5) that the host creates through HostContainer.openPage:
// url, page id and token, a render with its web view, embed page, exit state.
package com.alibaba.ariver.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.nebula.webview.APWebView;

import java.util.concurrent.atomic.AtomicInteger;

public class HostPage implements Page, H5Page {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final HostApp app;
    private final int pageId;
    private final String url;
    private final H5PageData pageData;
    private Render render;
    private Page embedPage;
    private boolean useForEmbed;
    private volatile boolean exited;

    public HostPage(HostApp app, String url) {
        this.app = app;
        this.pageId = NEXT_ID.getAndIncrement();
        this.url = url;
        this.pageData = new H5PageData(app != null ? app.getAppId() : null, "pageToken_" + pageId, url);
        this.render = new Render(this, new APWebView(url));
    }

    @Override
    public App getApp() {
        return app;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public String getPageURI() {
        return url;
    }

    @Override
    public Render getRender() {
        return render;
    }

    /** Host side: replaces the page's render (null: no render). */
    public void setRender(Render render) {
        this.render = render;
    }

    /** The page's web view (the one in its render), or null. */
    public APWebView getWebView() {
        return render != null ? render.getWebView() : null;
    }

    @Override
    public Page getEmbedPage() {
        return embedPage;
    }

    /** Host side: sets the page embedded in this one; it is marked as used for embedding. */
    public void setEmbedPage(HostPage embedPage) {
        this.embedPage = embedPage;
        if (embedPage != null) {
            embedPage.useForEmbed = true;
        }
    }

    @Override
    public boolean isUseForEmbed() {
        return useForEmbed;
    }

    @Override
    public boolean isExited() {
        return exited;
    }

    void markExited() {
        exited = true;
    }

    @Override
    public H5PageData getPageData() {
        return pageData;
    }

    /** Closes the page: it exits as on the back key (PageExitPoint runs). */
    @Override
    public boolean exitPage() {
        if (exited) {
            return false;
        }
        HostContainer.pageExit(this);
        return true;
    }
}
