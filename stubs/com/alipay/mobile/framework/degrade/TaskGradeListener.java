// Stand-in for the host's degrade listener: told whether the device got a high or a low grade.
package com.alipay.mobile.framework.degrade;

public interface TaskGradeListener {
    void doGradeOnHighLevel(TaskStrategyInfo taskStrategyInfo);

    void doGradeOnLowLevel(TaskStrategyInfo taskStrategyInfo);
}
