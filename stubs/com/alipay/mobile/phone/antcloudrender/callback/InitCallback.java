// Stand-in for the host's cloud-render init callback: told whether the cloud-render engine initialised.
package com.alipay.mobile.phone.antcloudrender.callback;

public interface InitCallback {
    void onInit(boolean success);
}
