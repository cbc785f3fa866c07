// Stand-in for the H5 container's page view of a container page: its page data, and closing it.
package com.alipay.mobile.h5container.api;

public interface H5Page {
    H5PageData getPageData();

    boolean exitPage();
}
