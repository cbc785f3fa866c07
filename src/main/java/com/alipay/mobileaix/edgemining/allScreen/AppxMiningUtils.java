package com.alipay.mobileaix.edgemining.allScreen;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobileaix.edgemining.EdgeMiningDataCenter;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The appx channel: mining data that pages post through the postEdgeMining JSAPI. Each post goes
 * through the timing transmitters (PageReady, PageInstant, PageDisappear); what they send goes the
 * DOM data way (EdgeMiningManager.onDataReceived(Dom)) with its scene info as context. The page's
 * mining decision (its DOM mining config) is made when the page starts; the disappear data is sent
 * when the page pauses or exits.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class AppxMiningUtils {
    private static final String TAG = "AppxMiningUtils";

    /** Page key -> the page's mining config (decided at start, or echoed by its posts). */
    private static final Map<String, JSONObject> pageConfigMap = new ConcurrentHashMap<String, JSONObject>();
    /** Page key -> scene info of the page's last post. */
    private static final Map<String, JSONObject> sceneInfoMap = new ConcurrentHashMap<String, JSONObject>();
    private static volatile String currentPageKey;

    /** The key of a page: its page token, else app id and page id. */
    static String getPageKey(Page page) {
        if (page instanceof H5Page && ((H5Page) page).getPageData() != null
                && !TextUtils.isEmpty(((H5Page) page).getPageData().getPageToken())) {
            return ((H5Page) page).getPageData().getPageToken();
        }
        App app = page.getApp();
        return (app != null ? app.getAppId() : "") + "_" + page.getPageId();
    }

    /** At page start: decides the page's DOM mining config and keeps it for the page's posts. */
    public static void preDecisionMining(Page page) {
        if (page == null) {
            return;
        }
        try {
            App app = page.getApp();
            JSONObject params = new JSONObject();
            params.put("appId", app != null ? app.getAppId() : null);
            params.put("url", page.getPageURI());
            params.put("pageToken", getPageKey(page));
            params.put("isTinyApp", app != null && app.isTinyApp());
            JSONObject config = EdgeMiningManager.getInstance().getDomMiningConfig(params);
            String key = getPageKey(page);
            currentPageKey = key;
            if (config != null && config.getBooleanValue("enabled") && config.getJSONObject("context") != null) {
                pageConfigMap.put(key, config.getJSONObject("context"));
            }
            LoggerFactory.getTraceLogger().info(TAG, "preDecisionMining " + key + ":" + config);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "preDecisionMining failed", t);
        }
    }

    /** Body of the postEdgeMining JSAPI: runs the posted data through the timing transmitters. */
    public static void postEdgeMining(Object params, App app, Page page, ApiContext apiContext) {
        if (!(params instanceof JSONObject) || page == null) {
            return;
        }
        JSONObject miningData = (JSONObject) params;
        String key = getPageKey(page);
        currentPageKey = key;
        boolean isTiny = app != null && app.isTinyApp();
        if (isTiny) {
            EdgeMiningDataCenter.isNewAppxChannelForTiny = true;
        } else {
            EdgeMiningDataCenter.isNewAppxChannelForH5 = true;
        }
        JSONObject pageConfig = miningData.getJSONObject("context");
        if (pageConfig == null) {
            pageConfig = pageConfigMap.get(key);
            if (pageConfig != null) {
                miningData.put("context", pageConfig);
            }
        } else {
            pageConfigMap.put(key, pageConfig);
        }
        JSONObject miningConfig = null;
        if (pageConfig != null && pageConfig.getJSONObject("scenes") != null) {
            miningConfig = pageConfig.getJSONObject("scenes").getJSONObject("subScenes");
        }
        JSONObject sceneInfo = buildSceneInfo(miningData, pageConfig, app, page, isTiny);
        sceneInfoMap.put(key, sceneInfo);
        IMiningTransmitter[] transmitters = {PageReadyMining.getInstance(), PageInstantMining.getInstance(), PageDisappearMining.getInstance()};
        for (IMiningTransmitter transmitter : transmitters) {
            try {
                transmitter.processMiningData(miningData, page, sceneInfo, miningConfig, key);
                transmitter.transferMiningData(miningData, page, (JSONObject) sceneInfo.clone(), miningConfig, key);
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error(TAG, transmitter.getClass().getSimpleName() + " failed", t);
            }
        }
    }

    /** The context of a page's data: app and page values of its config, and where the data comes from. */
    private static JSONObject buildSceneInfo(JSONObject miningData, JSONObject pageConfig, App app, Page page, boolean isTiny) {
        JSONObject sceneInfo = new JSONObject();
        if (pageConfig != null) {
            for (String name : new String[]{"appId", "appName", "appVersion", "url", "pageToken", "expType", "data_source"}) {
                if (pageConfig.get(name) != null) {
                    sceneInfo.put(name, pageConfig.get(name));
                }
            }
        }
        if (sceneInfo.get("appId") == null && app != null) {
            sceneInfo.put("appId", app.getAppId());
        }
        JSONObject extra = miningData.getJSONObject("extra");
        if (extra != null && extra.getString("url") != null) {
            sceneInfo.put("url", extra.getString("url"));
        } else if (sceneInfo.get("url") == null) {
            sceneInfo.put("url", page.getPageURI());
        }
        sceneInfo.put("isTinyApp", isTiny ? "YES" : "NO");
        if (sceneInfo.get("data_source") == null) {
            sceneInfo.put("data_source", "appx");
        }
        sceneInfo.put("sourceProcess", LoggerFactory.getProcessInfo().isMainProcess()
                ? "com.eg.android.AlipayGphone" : "");
        return sceneInfo;
    }

    /** On page pause or exit: sends the current page's first-screen and all-screen disappear data. */
    public static void transPDMiningData() {
        String key = currentPageKey;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        JSONObject sceneInfo = sceneInfoMap.get(key);
        if (sceneInfo == null) {
            return;
        }
        PageDisappearMining.getInstance().transferFSMiningData(key, (JSONObject) sceneInfo.clone());
        PageDisappearMining.getInstance().transferNFSMiningData(key, (JSONObject) sceneInfo.clone());
        sceneInfoMap.remove(key);
    }

    /** Sends one timing's data the DOM data way, with sceneInfo (timing set) as its context. */
    public static void transferMiningData(JSONObject miningData, JSONObject sceneInfo) {
        if (miningData == null || sceneInfo == null) {
            return;
        }
        JSONObject info = new JSONObject();
        info.put("data", miningData);
        info.put("context", sceneInfo);
        info.put("mainProcess", LoggerFactory.getProcessInfo().isMainProcess());
        info.put("isTiny", "YES".equals(sceneInfo.getString("isTinyApp")));
        LoggerFactory.getTraceLogger().info(TAG, "transferMiningData timing:" + sceneInfo.getString("timing"));
        EdgeMiningManager.getInstance().onDataReceived(EdgeMiningTask.EdgeMiningType.Dom, info);
    }
}
