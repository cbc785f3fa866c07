package com.alipay.mobileaix.edgemining.snapshot;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

/** The snapshot task: SnapshotService decides for its task ids whether a page gets a snapshot. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class SnapShotTask extends EdgeMiningTask {
    private static final String TAG = "SnapShotTask";

    public SnapShotTask() {
    }

    @Override
    public String getTaskName() {
        return TAG;
    }

    @Override
    public EdgeMiningType getTaskType() {
        return EdgeMiningType.Snapshot;
    }
}
