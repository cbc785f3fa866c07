package com.alipay.mobileaix.edgemining.task;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Base of the mining tasks. A service holds each task under the task ids it was registered for and
 * hands it the data of its type through onDataReceived.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public abstract class EdgeMiningTask {
    /** The kind of data a task works on; its name is sent as a config request's type, lower-cased in logs. */
    public enum EdgeMiningType {
        Dom, Cube, Snapshot, Native
    }

    public abstract String getTaskName();

    public abstract EdgeMiningType getTaskType();

    /** Whether the task extracts the given page; tasks extract every page unless they say otherwise. */
    public boolean shouldExtract(String appId, String url) {
        return true;
    }

    /** Data of the task's type that passed the service's filter: {data, context, ...}. */
    public void onDataReceived(JSONObject data) {
    }
}
