// Stand-in for the host container's page: its app, url, id, render, embedded page and exit state.
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.engine.api.Render;

public interface Page {
    App getApp();

    int getPageId();

    String getPageURI();

    Render getRender();

    Page getEmbedPage();

    boolean isUseForEmbed();

    boolean isExited();
}
