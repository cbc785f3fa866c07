// Stand-in for the host's cross-platform result events of getPageData.
package com.alipay.multiplatform.common.tecla_interface.callee;

public interface EdgeMiningMAEdgeMiningGetPageDataEvents {
    void onSuccess(EdgeMiningMAEdgeMiningPageData data);

    void onFail(EdgeMiningMAEdgeMiningError error);
}
