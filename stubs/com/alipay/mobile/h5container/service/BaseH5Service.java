// Stand-in for the H5 container service: answers the top H5 page, i.e. the top page the host (HostContainer) set.
package com.alipay.mobile.h5container.service;

import com.alibaba.ariver.app.HostContainer;
import com.alibaba.ariver.app.api.Page;
import com.alipay.mobile.h5container.api.H5Page;

public class BaseH5Service {
    public H5Page getTopH5Page() {
        Page top = HostContainer.getTopPage();
        return top instanceof H5Page ? (H5Page) top : null;
    }
}
