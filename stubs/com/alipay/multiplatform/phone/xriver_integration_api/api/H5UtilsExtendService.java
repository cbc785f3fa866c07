// Stand-in for the host's H5 utilities service: hands out the H5 container service.
package com.alipay.multiplatform.phone.xriver_integration_api.api;

import com.alipay.mobile.h5container.service.BaseH5Service;

public class H5UtilsExtendService {
    private final BaseH5Service h5Service = new BaseH5Service();

    public BaseH5Service getH5Service() {
        return h5Service;
    }
}
