package com.alipay.mobileaix.edgemining.indexingalipay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers of the mining code.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class JSONUtil {
    private static final String TAG = "Active_MiningJSONUtil";

    /** The value under key as a string, or def when the object is null or has no such value. */
    public static String getStringOrDefault(JSONObject obj, String key, String def) {
        if (obj == null) {
            return def;
        }
        String value = obj.getString(key);
        return value == null ? def : value;
    }

    /** An independent copy; null gives a new empty object. */
    public static JSONObject deepCopy(JSONObject src) {
        if (src == null) {
            return new JSONObject();
        }
        try {
            return JSON.parseObject(src.toJSONString());
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "deepCopy failed", t);
            return (JSONObject) src.clone();
        }
    }

    /**
     * Merges the new part into a copy of the accumulated object: lists under the same key are
     * concatenated (accumulated entries first), any other value of the new part replaces the old one.
     */
    public static JSONObject mergeJson(JSONObject newPart, JSONObject accumulated) {
        JSONObject merged = deepCopy(accumulated);
        if (newPart == null) {
            return merged;
        }
        for (Map.Entry<String, Object> entry : newPart.entrySet()) {
            Object old = merged.get(entry.getKey());
            Object value = entry.getValue();
            if (old instanceof List && value instanceof List) {
                List<Object> list = new ArrayList<Object>((List<?>) old);
                list.addAll((List<?>) value);
                merged.put(entry.getKey(), list);
            } else {
                merged.put(entry.getKey(), value);
            }
        }
        return merged;
    }
}
