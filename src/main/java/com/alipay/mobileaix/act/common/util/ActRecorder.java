/*
 * Collects timestamped stage records into one in-memory JSON array on a process-wide singleton and
 * hands them off together as a single JSON string. Callers turn recording on with setRecordable,
 * set the reference time with setBeginTime, add entries through record, and flush with report,
 * which empties the list afterwards.
 */
package com.alipay.mobileaix.act.common.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActRecorder {
    private static final String TAG = "ActRecorder";
    private JSONArray recordList;
    private boolean isRecord;
    private long beginTime;

    private ActRecorder() {
        recordList = new JSONArray();
        isRecord = false;
        beginTime = 0;
    }

    private static class SingletonHolder {
        private static ActRecorder instance = new ActRecorder();
    }

    public static ActRecorder getInstance() {
        return SingletonHolder.instance;
    }

    public void setRecordable(boolean needRecord) {
        isRecord = needRecord;
        // The list is cleared on both enable and disable, so switching modes always starts from an
        // empty list.
        recordList.clear();
    }

    public void setBeginTime(long curTime) {
        this.beginTime = curTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void report() {
        if (recordList.size() > 0) {
            ActUtils.reportData(this.recordList.toJSONString());
        }
        recordList.clear();
    }

    public void record(String stage, String info) {
        if (isRecord) {
            JSONObject record = new JSONObject();
            // ts is the time elapsed since beginTime: beginTime 1000 and a clock of 1250 give 250.
            // If beginTime is still 0, ts is the raw epoch millis.
            record.put("ts", System.currentTimeMillis() - beginTime);
            if (info == null) {
                info = "null";
            }
            record.put("info", info);
            record.put("stage", stage);
            recordList.add(record);
        }
    }

    public JSONArray getRecordInfo() {
        LoggerFactory.getTraceLogger().info("ActRecorder", "getRecordInfo:" + recordList.toJSONString());
        // Returns the live list itself, so later record or report calls change what the caller
        // holds.
        return recordList;
    }


}
