/*
 * Collects per-page mining data while a page is shown and sends it when the page disappears.
 * processMiningData stores, per page key, the page's context, extra and pageToken once, plus
 * either the whole mining data ("full" mode) or the result of IAUtil.cachedDomData.
 * transferNFSMiningData merges those two entries, sends a copy with timing "PageDisappear" through
 * AppxMiningUtils, and then drops the key. transferFSMiningData sends the first-screen data that
 * PageReadyMining cached for the key and removes it from PageReadyMining's map. Nothing is sent
 * for a key unless processMiningData ran for it first, and all callers share one instance.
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

import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class PageDisappearMining implements IMiningTransmitter {

    private String TAG = "PageDisappearMining";
    /**
     * Holds the latest cached data for each page key; each later call overwrites it, so only the
     * last snapshot before disappearing is sent.
     */
    private ConcurrentHashMap<String, JSONObject> NFSDataMap;
    /**
     * Holds context, extra and pageToken for each page key, taken from the first processMiningData
     * call for that key only.
     */
    private ConcurrentHashMap<String, JSONObject> pageInfoMap;


    public PageDisappearMining() {
        NFSDataMap = new ConcurrentHashMap<>();
        pageInfoMap = new ConcurrentHashMap<>();
    }

    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public static class SingletonHolder {
        /**
         * The instance is created when this holder class is first initialized, on the first
         * getInstance call.
         */
        private static PageDisappearMining instance = new PageDisappearMining();
    }

    public static PageDisappearMining getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void processMiningData(JSONObject miningData, Page page, JSONObject sceneInfo, JSONObject miningConfig, String currentPageKey) {

        JSONArray nfs = null;
        // The scene list only acts as a gate and its entries are never read; if it is missing or
        // empty, nothing is cached.
        if(miningConfig != null && miningConfig.containsKey("BDAllScreenScenes")) nfs = miningConfig.getJSONArray("BDAllScreenScenes");
        if(nfs == null || nfs.isEmpty()) return;

        // These defaults apply when context lacks the keys; for example, a context of
        // {"allScreenMode":"full"} keeps the limit at 500 and selects full mode.
        int maxTotalTextLen = 500;
        String mode = "increment";
        if(miningData.containsKey("context")) {
            JSONObject context = miningData.getJSONObject("context");
            if(context.containsKey("maxTotalTextLen")) maxTotalTextLen = context.getIntValue("maxTotalTextLen");
            if(context.containsKey("allScreenMode")) mode = context.getString("allScreenMode");
        }

        // Later calls for the same key do not refresh the page info, even if their context
        // differs.
        if (!pageInfoMap.containsKey(currentPageKey)) {
            JSONObject pageInfo = extractPageInfo(miningData);
            pageInfoMap.put(currentPageKey, pageInfo);
        }

        if(TextUtils.equals(mode, "full")){    //全量模式
            // Stores the incoming object itself, so later changes the caller makes to it are
            // included when it is sent.
            NFSDataMap.put(currentPageKey, miningData);
        } else {    //增量模式
            JSONObject NFSData = IAUtil.cachedDomData(miningData, maxTotalTextLen, sceneInfo);
            // A null result leaves any earlier entry for this key in place.
            if (NFSData != null) NFSDataMap.put(currentPageKey, NFSData);
        }

    }

    /* Send FS Mining Data when page disappeared. */
    public void transferFSMiningData(String currentPageKey, JSONObject sceneConfig) {
        try {
            ConcurrentHashMap<String, JSONObject> firstScreenDataMap = PageReadyMining.getInstance().firstScreenDataMap;
            // Returns without sending if the key is empty, the config is null, or PageReadyMining
            // holds no data for the key.
            if(TextUtils.isEmpty(currentPageKey) || sceneConfig == null || firstScreenDataMap == null || !firstScreenDataMap.containsKey(currentPageKey)) return;
            JSONObject FSData = firstScreenDataMap.get(currentPageKey);
            // Sets the value on the caller's config object itself, so the caller sees the
            // "PageDisappear" timing afterwards.
            sceneConfig.put("timing", "PageDisappear");
            AppxMiningUtils.transferMiningData(FSData, sceneConfig);
            // Removal comes after the send, so if sending throws, the entry stays and a later call
            // can send it again.
            firstScreenDataMap.remove(currentPageKey);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "Sending FirstScreenMining failed when this time is PageDisappear  >>: " + e);
        }
    }

    /* Send Min Dom Data  when page disappeared. */
    public void transferNFSMiningData(String currentPageKey, JSONObject sceneConfig) {
        // A null config returns before the cleanup below, so the cached entries for this key are
        // kept.
        if(sceneConfig == null) return;
        try {
            JSONObject NFSData = NFSDataMap.get(currentPageKey);
            if(null != NFSData) {
                // The flag and page info are written into the cached object, and the copy made by
                // JSONUtil.deepCopy is what gets sent.
                NFSData.put("success", true);
                NFSData.putAll(pageInfoMap.get(currentPageKey));
                JSONObject NFSDataDeepCopy = JSONUtil.deepCopy(NFSData);
                sceneConfig.put("timing", "PageDisappear");
                AppxMiningUtils.transferMiningData(NFSDataDeepCopy, sceneConfig);
            }
            // This cleanup runs even when no data was cached, so each disappear event clears the
            // IAUtil cache and both entries for this key.
            IAUtil.clearDomMiningDataCache();
            pageInfoMap.remove(currentPageKey);
            NFSDataMap.remove(currentPageKey);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "Sending NFScreenMining failed when this time is PageDisappear  >>: " + e);
        }
    }

    /**
     * Copies only the three keys that are present; for example, data with just "extra" gives
     * {"extra": ...}, and data with none of them gives an empty object.
     */
    private static JSONObject extractPageInfo(JSONObject miningData) {
        JSONObject pageInfo = new JSONObject();
        if (miningData.containsKey("context")) pageInfo.put("context", miningData.getJSONObject("context"));
        if (miningData.containsKey("extra")) pageInfo.put("extra", miningData.getJSONObject("extra"));
        if (miningData.containsKey("pageToken")) pageInfo.put("pageToken", miningData.get("pageToken"));
        return pageInfo;
    }

    @Override
    public JSONObject transferMiningData(JSONObject miningData, Page page, JSONObject sceneInfo, JSONObject miningConfig, String currentPageKey) {
        // Passes the input through unchanged; sending at disappear time goes through the two
        // transfer methods instead.
        return miningData;
    }

}
