// Stand-in for the host's cross-platform "EdgeMining" ability: the entries a cross-platform page calls.
package com.alipay.multiplatform.common.tecla_interface.callee;

import com.alipay.multiplatform.common.tecla.base.TeclaContext;

public abstract class EdgeMiningAbility {
    public abstract void getPageData(TeclaContext context, EdgeMiningMAEdgeMiningPageDataConfig config, EdgeMiningMAEdgeMiningGetPageDataEvents events);

    public abstract void getPageDataByDefault(TeclaContext context, EdgeMiningMAEdgeMiningGetPageDataEvents events);

    public abstract void getPageMiniUseDom(TeclaContext context, EdgeMiningMAEdgeMiningGetPageDataEvents events);

    public abstract void getPageAppxDom(TeclaContext context, EdgeMiningMAEdgeMiningContentScope scope, EdgeMiningMAEdgeMiningGetPageDataEvents events);

    public abstract void getPageSnapshot(TeclaContext context, EdgeMiningMAEdgeMiningSnapshotConfig config, EdgeMiningMAEdgeMiningGetPageDataEvents events);
}
