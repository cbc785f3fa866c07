/*
 * Caches text mined from rendered pages, keyed by page token, for later lookup. cacheMiningData
 * reads a JSON payload and has getTextData turn its content text array into three index-aligned
 * lists of text, position and size. It then stores that result under the token or merges it with
 * what is already there, and getCurrPageTextData reads it back. Two synchronized maps are shared
 * through the one instance from getInstance: the parsed data per token, and a running character
 * count that caps how much text each token may collect.
 */
package com.alipay.mobileaix.edgemining.allScreen;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.indexingalipay.IAUtil;
import com.alipay.mobileaix.edgemining.indexingalipay.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MultimodalDataMining {

    private static final String TAG = "MultimodalDataMining";
    /**
     * Maps a page token to its parsed text object; a token can map to null when its first payload
     * yielded no text.
     */
    private Map<String, JSONObject> pageAllDataMap;
    /**
     * Maps a page token to the running count of trimmed characters taken so far; it persists
     * across calls, so the 500-character cap spans every payload for that page.
     */
    private Map<String, Integer> totalTextLenRec;
    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public static class SingletonHolder {
        /**
         * The holder class delays creating the shared instance until getInstance first runs, and
         * class initialization makes that creation happen once.
         */
        private static MultimodalDataMining instance = new MultimodalDataMining();
    }
    public static MultimodalDataMining getInstance() {
        return SingletonHolder.instance;
    }

    public MultimodalDataMining() {
        pageAllDataMap = Collections.synchronizedMap(new HashMap<>());
        totalTextLenRec = Collections.synchronizedMap(new HashMap<>());
    }

    public void cacheMiningData(Object miningData, Page page) {
        if (miningData == null || page == null) return;
        try {
            JSONObject jsonObject = null;
            if (miningData instanceof JSONObject) {
                jsonObject = (JSONObject) miningData;
            }
            if (jsonObject == null) return;
            // Payloads without a context all share the "nil" key.
            String pageToken = "nil";
            if (jsonObject.containsKey("context")) {
                pageToken = jsonObject.getJSONObject("context").getString("pageToken");
            }
            JSONObject parseDataCommon = null;
            if (jsonObject.containsKey("content")) {
                JSONObject contentJsonObject = jsonObject.getJSONObject("content");
                if (contentJsonObject != null && contentJsonObject.containsKey("text")) {
                    parseDataCommon = getTextData(contentJsonObject.getJSONArray("text"), pageToken);
                }
            }
            // An entry stored as null counts as absent, so the else branch replaces it. When both
            // old and new data exist, JSONUtil.mergeJson combines them and the result replaces the
            // entry. A null parse leaves an existing entry untouched.
            if (pageAllDataMap.containsKey(pageToken) && pageAllDataMap.get(pageToken) != null) {
                JSONObject allJsonObject = pageAllDataMap.get(pageToken);
                if (allJsonObject != null && parseDataCommon != null) {
                    JSONObject mergedObj = JSONUtil.mergeJson(parseDataCommon, allJsonObject);
                    pageAllDataMap.put(pageToken, mergedObj);
                    LoggerFactory.getTraceLogger().info(TAG, mergedObj.toJSONString());
                }
            } else {
                // The first payload for a token is stored as parsed, even when null, which records
                // the key with no data.
                pageAllDataMap.put(pageToken, parseDataCommon);
            }
        } catch (Exception e) {
            // Any runtime failure, such as a text element that is not a JSON object, is logged and
            // the payload is dropped, but count updates already written to totalTextLenRec stay.
            LoggerFactory.getTraceLogger().error(TAG, "cache failed >> " + e);
        }

    }

    public JSONObject getCurrPageTextData(String pageToken) {
        // Returns null for an empty map, an empty or null token, an unknown token, or a token
        // stored as null.
        if (pageAllDataMap == null || pageAllDataMap.isEmpty()
                || TextUtils.isEmpty(pageToken)) return null;
        if (pageAllDataMap.containsKey(pageToken)) {
            return pageAllDataMap.get(pageToken);
        }
        return null;
    }

    private JSONObject getTextData(JSONArray jsonArray, String pageToken) {
        // Text collection per page stops once more than 500 characters were gathered
        int totalTextLenByTokenRec = 0;
        if (totalTextLenRec != null && totalTextLenRec.containsKey(pageToken)) {
            totalTextLenByTokenRec = totalTextLenRec.get(pageToken);
        }
        // Once the stored total passes 500, every later call for this token returns null without
        // reading the array.
        if (totalTextLenByTokenRec > 500) return null;
        JSONObject parseData = new JSONObject();
        List<String> textTxtList = new ArrayList<>();
        List<String> textPosList = new ArrayList<>();
        List<String> textSzList = new ArrayList<>();
        // Each element appends one value to all three lists, so index i in text_txt, text_pos and
        // text_sz describes the same element, and a missing field becomes "".
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject textJsonObject = (JSONObject) jsonArray.get(i);
            String txt = "";
            String pos;
            String sz;
            if (textJsonObject.containsKey("txt")) {
                txt = textJsonObject.getString("txt").trim();
                // The total is written back after every text, so it also counts the text that
                // crossed the limit. Example: with 480 stored and texts of 15 and 10 characters,
                // the first gives 495 and is kept. The second gives 505, which is saved as the
                // total, and the loop stops before adding that text.
                totalTextLenByTokenRec += txt.length();
                totalTextLenRec.put(pageToken, totalTextLenByTokenRec);
                if (totalTextLenByTokenRec > 500) break;
            }
            textTxtList.add(txt);
            if (textJsonObject.containsKey("sz")) {
                sz = IAUtil.transformSize(textJsonObject.getString("sz"), "");
            } else {
                sz = "";
            }
            textSzList.add(sz);
            if (textJsonObject.containsKey("pos")) {
                pos = IAUtil.transformPosition((JSONObject) textJsonObject.get("pos"), "");
            } else {
                pos = "";
            }
            textPosList.add(pos);
        }
        parseData.put("text_txt", textTxtList);
        parseData.put("text_pos", textPosList);
        parseData.put("text_sz", textSzList);
        return parseData;
    }

    public Map<String, JSONObject> getPageAllDataMap() {
        return pageAllDataMap;
    }

    public void setPageAllDataMap(Map<String, JSONObject> pageAllDataMap) {
        this.pageAllDataMap = pageAllDataMap;
    }

    public Map<String, Integer> getTotalTextLenRec() {
        return totalTextLenRec;
    }

    public void setTotalTextLenRec(Map<String, Integer> totalTextLenRec) {
        this.totalTextLenRec = totalTextLenRec;
    }
}
