/*
 * Emits page records as mining events through one shared instance; NativeTask also routes its
 * records here. Record values become string params, the scenes value becomes a string array, and a
 * dataType in the record wins over this task's own type.
 */
package com.alipay.mobileaix.edgemining.nativeTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.uep.event.UEPMiningEvent;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cube (card) task: the cached page data of a cube page (IAUtil.cachedNativeData) goes out as a
 * mining event for its scenes.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class PageDataTask extends EdgeMiningTask {
    private static final String TAG = "EdgeMiningPageDataTask";
    private static final PageDataTask INSTANCE = new PageDataTask();

    public static PageDataTask getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTaskName() {
        return "PageDataTask";
    }

    @Override
    public EdgeMiningType getTaskType() {
        return EdgeMiningType.Cube;
    }

    /**
     * Emits the page record {extraData, appId, url, pageName, scenes, maxTotalTextLen, dataType, ...}
     * as a mining event; extraData and the other values go as string params.
     */
    public void sendUepEvent(JSONObject pageData, JSONObject extra, String pageName) {
        if (pageData == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String key : pageData.keySet()) {
            Object value = pageData.get(key);
            if (value != null) {
                // Strings pass through as they are; any other value is serialised with fastjson,
                // so extraData {"text_txt":"a"} becomes that JSON text. Null values are skipped.
                params.put(key, value instanceof String ? (String) value : JSONObject.toJSONString(value));
            }
        }
        if (extra != null) {
            for (String key : extra.keySet()) {
                // Extra keys are written after the record's keys, so they replace a key of the
                // same name; here a null value becomes the text "null" instead of being skipped.
                params.put(key, String.valueOf(extra.get(key)));
            }
        }
        // A fastjson array is a List, so its elements are turned to strings one by one, e.g.
        // [1,"pay"] gives {"1","pay"}; any other type leaves an empty array.
        Object scenesValue = pageData.get("scenes");
        String[] scenes = new String[0];
        if (scenesValue instanceof List) {
            List list = (List) scenesValue;
            scenes = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                scenes[i] = String.valueOf(list.get(i));
            }
        } else if (scenesValue instanceof String[]) {
            scenes = (String[]) scenesValue;
        }
        String dataType = pageData.getString("dataType");
        // The timing default applies only when the key is absent, not when it holds null. A
        // missing maxTotalTextLen gives 0 through getIntValue, and the event url is the pageName
        // argument.
        new UEPMiningEvent.Builder(System.currentTimeMillis())
                .appId(pageData.getString("appId"))
                .url(pageName)
                .timing(pageData.containsKey("timing") ? pageData.getString("timing") : "PageDisappear")
                .params(params)
                .scenes(scenes)
                .sceneMap(new HashMap<String, String>())
                .scopes(new HashMap())
                .maxTextLength(pageData.getIntValue("maxTotalTextLen"))
                .dataFormated(true)
                .mainPage(true)
                .mainProcess(true)
                .dataType(dataType == null ? getTaskType().toString().toLowerCase() : dataType)
                .emit();
        LoggerFactory.getTraceLogger().info(TAG, "sendUepEvent:" + pageName);
    }
}
