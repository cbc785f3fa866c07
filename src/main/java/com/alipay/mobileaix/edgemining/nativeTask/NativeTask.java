/*
 * Turns the data collected on a native page into a page record and hands it to the shared
 * PageDataTask instance, which emits it as a mining event. The record uses the key names
 * sendUepEvent reads, so both tasks share one emitter.
 */
package com.alipay.mobileaix.edgemining.nativeTask;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

/**
 * The native task: the text collected from a native page ({content:{text_txt}, context:{appId,
 * pageName, scenes, timing...}}) goes out as a page record mining event, in the cube task's form.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class NativeTask extends EdgeMiningTask {
    private static final String TAG = "EdgeMiningNativeTask";

    public NativeTask() {
    }

    @Override
    public String getTaskName() {
        return "NativeTask";
    }

    @Override
    public EdgeMiningType getTaskType() {
        return EdgeMiningType.Native;
    }

    @Override
    public void onDataReceived(JSONObject data) {
        JSONObject context = data.getJSONObject("context");
        // A missing context becomes an empty object so the lookups below yield null instead of
        // throwing; keys left null are then dropped by sendUepEvent, which skips null values.
        if (context == null) {
            context = new JSONObject();
        }
        JSONObject record = new JSONObject();
        record.put("extraData", data.getJSONObject("content"));
        record.put("cost", data.get("cost"));
        record.put("appId", context.getString("appId"));
        record.put("pageName", context.getString("pageName"));
        // The page's spm goes under "url" as a param; the event's own url is the pageName passed
        // below.
        record.put("url", context.getString("spm"));
        record.put("scenes", context.get("scenes"));
        record.put("timing", context.getString("timing"));
        record.put("maxTotalTextLen", context.get("maxTotalTextLen"));
        // The lowercased enum name, e.g. Native gives "native", overrides the "cube" default in
        // sendUepEvent.
        record.put("dataType", getTaskType().toString().toLowerCase());
        LoggerFactory.getTraceLogger().info(TAG, "onDataReceived:" + record.getString("pageName"));
        PageDataTask.getInstance().sendUepEvent(record, null, context.getString("pageName"));
    }
}
