// Stand-in for the host's degrade answer: the strategy ("low" / "high") for the device.
package com.alipay.mobile.framework.degrade;

public class TaskStrategyInfo {
    public String strategy;

    public TaskStrategyInfo(String strategy) {
        this.strategy = strategy;
    }
}
