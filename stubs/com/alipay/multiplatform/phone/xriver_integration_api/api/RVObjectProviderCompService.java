// Stand-in for the host's container object provider service: hands out the H5 app-center's app database.
package com.alipay.multiplatform.phone.xriver_integration_api.api;

import com.alipay.mobile.nebula.appcenter.H5AppDBService;

public class RVObjectProviderCompService {
    public H5AppDBService getH5AppDBService() {
        return H5AppDBService.getInstance();
    }
}
