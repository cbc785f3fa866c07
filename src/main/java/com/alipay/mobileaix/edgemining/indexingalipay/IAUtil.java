/*
 * Turns collected page content into flat per-attribute lists for edge mining, along two paths.
 * format takes one collection payload with its scene config and returns a self-contained record:
 * header fields, extInfo, scope, the chosen scene list and a content object. That content comes
 * from getRawExtraData, for content already grouped by attribute, or from getRawExtraDataNew with
 * getRawData, for arrays of element objects. cachedNativeData and cachedDomData instead append
 * each call's elements to static per-attribute lists and running cost averages, which persist
 * until clearNativeMiningDataCache or clearDomMiningDataCache empties them. Both paths share
 * getAllKeys, cacheStringAttribute, the transform helpers and filterSensitivity, which rewrites
 * text with configured regex rules before it is stored.
 */
package com.alipay.mobileaix.edgemining.indexingalipay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.monitor.track.spm.PageInfo;
import com.alipay.mobile.monitor.track.spm.SpmTrackIntegrator;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;
import com.alipay.mobileaix.edgemining.EdgeMiningUtil;
import com.alipay.mobileaix.edgemining.nativeTask.PageDataTask;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so one set of caches serves the whole process. Data appended by
 * cachedNativeData or cachedDomData keeps growing across calls until the matching clear method
 * runs.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class IAUtil {
    private static final String TAG = "Active_MiningEdgeMiningFormat";
    /**
     * Snapshot returned by cachedNativeData. Its fields are refreshed only when a call's text_bid
     * list is empty; otherwise it is left as it was. clearNativeMiningDataCache empties it.
     */
    private static volatile JSONObject totalNativeInfo = new JSONObject();
    /**
     * Holds one list per native attribute (text_pos, txtList, text_<attr>, img_pos, img_<attr>)
     * across cachedNativeData calls. The same list objects are put into extraData, so appending to
     * them also changes any JSON that already holds extraData.
     */
    private static Map<String, Object> nativeDataMap = new HashMap<>();
    /**
     * A single object reused on every cachedNativeData call and stored both into totalNativeInfo
     * and into the event payload, so later calls overwrite its keys in place.
     */
    private static JSONObject extraData = new JSONObject();
    /**
     * Running native totals. sum, num and averageCost track collection cost; sf_cost_sum, sf_num
     * and sf_cost_aver track sensitivity-filter milliseconds.
     */
    private static Map<String, Long> nativeCostMap = new HashMap<>();
    /**
     * Read and overwritten by cachedNativeData, and logged by filterSensitivity with each match.
     * The local appId in format shadows it and never changes it.
     */
    public static String appId = null;
    /**
     * Snapshot returned by cachedDomData, holding the accumulated totalContent and the average DOM
     * cost.
     */
    private static volatile JSONObject totalDomInfo = new JSONObject();
    /**
     * Per-category view of the DOM data. Each content key (text or another key) maps to an object
     * whose values are the same list objects held in domDataMap, plus a title string.
     */
    private static JSONObject totalContent = new JSONObject();
    /**
     * DOM attribute lists keyed like text_pos, txtList, text_sz, <key>_pos, <key>_<attr> and
     * <key>List. They grow across cachedDomData calls until cleared.
     */
    private static Map<String, Object> domDataMap = new HashMap<>();
    /**
     * Running DOM totals, with the same sum/num/averageCost and sf_cost_sum/sf_num/sf_cost_aver
     * keys as nativeCostMap.
     */
    private static Map<String, Long> domCostMap = new HashMap<>();

    /**
     * Copies the list into a new array in list order. Null or empty input yields a zero-length
     * array rather than null, so callers can store the result directly.
     */
    public static String[] parseToArray(List<String> scenes) {
        String[] sceneArray;
        if (scenes != null && scenes.size() > 0) {
            sceneArray = new String[scenes.size()];
            for (int i = 0, size = sceneArray.length; i < size; i++) {
                sceneArray[i] = scenes.get(i);
            }
        } else {
            return new String[0];
        }
        return sceneArray;
    }

    /**
     * Set variant: the array follows the set's iteration order, which for the HashSets built in
     * format is not the order in which scenes were configured.
     */
    public static String[] parseToArray(Set<String> scenes) {
        String[] sceneArray;
        if (scenes != null && scenes.size() > 0) {
            sceneArray = new String[scenes.size()];
            int i = 0;
            Iterator<String> iterator = scenes.iterator();
            while (iterator.hasNext()) {
                sceneArray[i] = iterator.next();
                i++;
            }
        } else {
            return new String[0];
        }
        return sceneArray;
    }

    /**
     * Builds one result record from a collection payload. dataInfo must hold both data and
     * context, otherwise null is returned; sceneInfo supplies the main-page flag, the sub-scene
     * lists and the scene map. Any Throwable, including a missing scene list for the selected
     * timing, is caught and logged as format_fail with whatever appId, url and timing were read so
     * far, and the method returns null.
     */
    public static JSONObject format(JSONObject dataInfo, JSONObject sceneInfo) {
        // Declared outside the try so the catch can report them; they stay empty if reading fails
        // before they are set.
        String appId = "";
        String url = "";
        String timing = "";
        try {
            if (!dataInfo.containsKey("data") || !dataInfo.containsKey("context")) {
                return null;
            }
            JSONObject data = dataInfo.getJSONObject("data");
            JSONObject contextJson = dataInfo.getJSONObject("context");
            JSONObject resultJson = new JSONObject();

            if (data.containsKey("appInfo")) {
                data.getJSONObject("appInfo");
            }

            JSONObject content;

            if (data.containsKey("content")) {
                content = data.getJSONObject("content");
            } else {
                content = null;
            }

            JSONObject scale = null;
            if (data.containsKey("scale")) {
                scale = data.getJSONObject("scale");
            }

            JSONObject extra = null;
            if (data.containsKey("extra")) {
                extra = data.getJSONObject("extra");
            }

            // fastjson binds context to DomContext, which supplies appId, appName, appVersion,
            // timing and data_source for the header.
            DomContext domContext = JSON.toJavaObject(contextJson, DomContext.class);
            if (extra != null && extra.containsKey("url")) {
                url = extra.getString("url");
            }

            appId = domContext.getAppId();

            String pageToken = null;
            if (dataInfo.containsKey("pageToken")) {
                pageToken = dataInfo.getString("pageToken");

            }
            // Absent fields fall back to defaults: -1 for the costs and the timestamp, true for
            // mainProcess and isTiny, an empty string for expType, and null for the other strings.
            long strategyCost = -1;
            if (dataInfo.containsKey("strategyCost")) {
                strategyCost = dataInfo.getLong("strategyCost");
            }
            long cost = -1;
            if (dataInfo.containsKey("cost")) {
                cost = dataInfo.getLong("cost");
            }
            float costRatio = -1;
            if (dataInfo.containsKey("costRatio")) {
                costRatio = dataInfo.getFloat("costRatio");
            }
            boolean mainProcess = true;
            if (dataInfo.containsKey("mainProcess")) {
                mainProcess = dataInfo.getBoolean("mainProcess");
            }
            boolean isTiny = true;
            if (dataInfo.containsKey("isTiny")) {
                isTiny = dataInfo.getBoolean("isTiny");
            }
            String expType = "";
            if (dataInfo.containsKey("expType")) {
                expType = dataInfo.getString("expType");

            }
            String allScreenMode = null;
            if (dataInfo.containsKey("allScreenMode")) {
                allScreenMode = dataInfo.getString("allScreenMode");
            }
            String invokeMode = null;
            if (dataInfo.containsKey("invokeMode")) {
                invokeMode = dataInfo.getString("invokeMode");
            }
            String uuid = null;
            if (dataInfo.containsKey("uuid")) {
                uuid = dataInfo.getString("uuid");
            }
            long timestamp = -1;
            if (dataInfo.containsKey("timestamp")) {
                timestamp = dataInfo.getLong("timestamp");
            }
            timing = domContext.getTiming();


            resultJson.put("appId", appId);
            resultJson.put("appName", domContext.getAppName());
            resultJson.put("appVersion", domContext.getAppVersion());
            resultJson.put("url", url);
            resultJson.put("timing", timing);
            resultJson.put("pageToken", pageToken);
            resultJson.put("strategyCost", strategyCost);
            resultJson.put("cost", cost);
            resultJson.put("costRatio", costRatio);
            resultJson.put("mainProcess", mainProcess);
            resultJson.put("expType", expType);
            resultJson.put("data_source", domContext.getData_source());
            resultJson.put("invokeMode", invokeMode);
            resultJson.put("uuid", uuid);
            // isTiny defaults to true, so a payload without the flag is labelled mini rather than
            // h5.
            String pageType = isTiny ? "mini" : "h5";
            resultJson.put("pageType", pageType);
            resultJson.put("allScreenMode", allScreenMode);
            // sceneToken, pageSeq and sessionSeq come from the UEP data center at format time, not
            // from the payload.
            String sceneToken = UEP.getDataCenter().getPageTokenSeq(pageToken);

            Map<String, String> extInfo = new HashMap<>();
            extInfo.put("allScreenMode", allScreenMode);
            extInfo.put("isMini", String.valueOf(isTiny));
            extInfo.put("sceneToken", sceneToken);
            // period is the payload's age in milliseconds. When timestamp is absent, the -1
            // default makes period the current time plus one.
            extInfo.put("period", String.valueOf(System.currentTimeMillis() - timestamp));
            extInfo.put("pageSeq", UEP.getDataCenter().getCurrentPageSeq());
            extInfo.put("sessionSeq", UEP.getDataCenter().getSessionId());
            if (scale != null) {
                extInfo.put("scale", scale.toJSONString());
            }
            resultJson.put("extInfo", extInfo);

            // needUEP is read from data.context, not from the top-level context bound to
            // DomContext, and defaults to true.
            boolean needUEP = true;
            if (data.containsKey("context")) {
                JSONObject dataContext = data.getJSONObject("context");
                if (dataContext != null && dataContext.containsKey("needUEP")) {
                    needUEP = dataContext.getBoolean("needUEP");
                }
            }
            resultJson.put("needUEP", needUEP);

            // extra.scope maps a content key to a list of attribute names, for example
            // {"text":["position","color"]}. It is passed unchanged to getRawExtraDataNew and also
            // copied into a map of String arrays for the result. Each value is cast to List, so a
            // non-list value throws and format returns null.
            JSONObject scope = null;
            if (extra != null && extra.containsKey("scope")) {
                scope = (JSONObject) extra.get("scope");
                Map<String, String[]> scopeMap = new HashMap<>();
                for (Iterator it = scope.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    List value = (List) entry.getValue();
                    scopeMap.put(entry.getKey().toString(), parseToArray(value));
                }
                resultJson.put("scope", scopeMap);
            } else {
                // With no scope, the result still carries an empty scope map, and
                // getRawExtraDataNew reads only the keys the elements themselves carry.
                resultJson.put("scope", new HashMap<>());
            }
            // Budget for the text array in getRawExtraDataNew, which replaces zero or negative
            // values with 500.
            int maxNum = 500;
            if (dataInfo.containsKey("maxTotalTextLen")) {
                maxNum = dataInfo.getIntValue("maxTotalTextLen");
            }
            JSONObject rawJson;
            // Only the combination AllScreen + PageDisappear + increment uses the legacy reader,
            // whose input is already grouped per attribute (text -> {txt:[...], pos:[...]}). Every
            // other case reads arrays of element objects and applies maxNum and scope.
            if (TextUtils.equals(expType, "AllScreen") && TextUtils.equals(domContext.getTiming(), "PageDisappear") && TextUtils.equals(allScreenMode, "increment")) {
                rawJson = getRawExtraData(domContext.getAppId(), url, content);
            } else {
                rawJson = getRawExtraDataNew(domContext.getAppId(), url, content, maxNum, resultJson, scope);
            }

            // popup_pos, popup_slt or popup_zIdx appear in rawJson when content had a popup key.
            // Their presence adds popupScenes to the chosen scene list and marks extInfo. extInfo
            // is already in resultJson by reference, so this later put still reaches the result.
            boolean containsPopup = false;
            long sensiCost = -1L;
            if (rawJson != null) {
                if (rawJson.containsKey("popup_pos") || rawJson.containsKey("popup_slt") || rawJson.containsKey("popup_zIdx")) {
                    containsPopup = true;
                    extInfo.put("containsPopup", "true");
                }
                // The filter time is lifted out of the content object into a top-level field. It
                // stays -1 when the reader did not report it.
                if (rawJson.containsKey("sensi_filter_time_cost")) {
                    sensiCost = rawJson.getLong("sensi_filter_time_cost");
                    rawJson.remove("sensi_filter_time_cost");
                }
                resultJson.put("sensi_filter_time_cost", sensiCost);
                resultJson.put("content", rawJson);
            } else {
                resultJson.put("content", new JSONObject());
            }

            // isMainPage copies isMainUrl as is and defaults to true.
            if (sceneInfo.containsKey("isMainUrl")) {
                resultJson.put("isMainPage", sceneInfo.get("isMainUrl"));
            } else {
                resultJson.put("isMainPage", true);
            }

            JSONObject subScenes = null;
            if (sceneInfo.containsKey("subScenes")) {
                subScenes = sceneInfo.getJSONObject("subScenes");
            }

            //添加popupScenes
            List popupScenes = subScenes != null ? (List) subScenes.get("popupScenes") : null;
            // popupSet stays null when sceneInfo has no subScenes or no popupScenes, and then no
            // popup scenes are added.
            Set<String> popupSet = null;
            if (popupScenes != null) {
                popupSet = new HashSet<>(popupScenes);
            }

            // The scene list depends on timing. PageReady uses pageReadyScenes; PageDisappear uses
            // BDFirstScreenScenes for FirstScreen and BDAllScreenScenes otherwise; PageInstant
            // uses instantScenes; anything else gets an empty array. Only the PageReady and
            // PageInstant branches log their scenes. The sets drop duplicates, so [a,b] plus popup
            // [b,c] gives three scenes.
            if (subScenes != null && TextUtils.equals(domContext.getTiming(), "PageReady")) {
                List pageReadyScenesList = ((List) subScenes.get("pageReadyScenes"));
                Set<String> pageReadyScenes = new HashSet<>(pageReadyScenesList);
                if (containsPopup && popupSet != null) {
                    pageReadyScenes.addAll(popupSet);
                }
                String[] pageReadyScenesArray = parseToArray(pageReadyScenes);

                resultJson.put("scenes", pageReadyScenesArray);
                EdgeMiningUtil.logEdgeMiningSceneData(domContext.getAppId(), url, domContext.getAppVersion(),
                        EdgeMiningTask.EdgeMiningType.Dom.toString().toLowerCase(),
                        domContext.getAppName(), expType, pageReadyScenesArray, domContext.getData_source());
            } else if (subScenes != null && TextUtils.equals(domContext.getTiming(), "PageDisappear")) {
                if (TextUtils.equals(expType, "FirstScreen")) {
                    List firstScreenScenesList = (List) subScenes.get("BDFirstScreenScenes");
                    Set<String> firstScreenScenes = new HashSet<>(firstScreenScenesList);
                    if (containsPopup && popupSet != null) {
                        firstScreenScenes.addAll(popupSet);
                    }
                    resultJson.put("scenes", parseToArray(firstScreenScenes));
                } else {
                    List allScreenScenesList = (List) subScenes.get("BDAllScreenScenes");
                    Set<String> allScreenScenes = new HashSet<>(allScreenScenesList);
                    if (containsPopup && popupSet != null) {
                        allScreenScenes.addAll(popupSet);
                    }
                    resultJson.put("scenes", parseToArray(allScreenScenes));
                }
            } else if (subScenes != null && TextUtils.equals(domContext.getTiming(), "PageInstant")) {
                List instantScenesList = (List) subScenes.get("instantScenes");
                Set<String> instantScenes = new HashSet<>(instantScenesList);
                if (containsPopup && popupSet != null) {
                    instantScenes.addAll(popupSet);
                }
                String[] instantScenesArray = parseToArray(instantScenes);
                resultJson.put("scenes", instantScenesArray);
                EdgeMiningUtil.logEdgeMiningSceneData(domContext.getAppId(), url, domContext.getAppVersion(),
                        EdgeMiningTask.EdgeMiningType.Dom.toString().toLowerCase(),
                        domContext.getAppName(), expType, instantScenesArray, domContext.getData_source());
            } else {
                resultJson.put("scenes", new String[0]);
            }

            // sceneMap is passed through from sceneInfo as is, or as an empty map when absent.
            if (sceneInfo.containsKey("sceneMap")) {
                resultJson.put("sceneMap", sceneInfo.get("sceneMap"));
            } else {
                resultJson.put("sceneMap", new HashMap<>());
            }

            // maxTextLen is copied as is from extra and defaults to 100. It is separate from the
            // maxTotalTextLen budget used above.
            if (extra != null && extra.containsKey("maxTextLen")) {
                resultJson.put("maxTextLen", extra.get("maxTextLen"));
            } else {
                resultJson.put("maxTextLen", 100);
            }

            // ts is stamped when formatting finishes and is independent of the payload timestamp.
            resultJson.put("ts", System.currentTimeMillis());

            return resultJson;
        } catch (Throwable e) {
            EdgeMiningUtil.logEdgeMiningError(appId, url,
                    "format_fail", "format_fail",
                    timing, EdgeMiningTask.EdgeMiningType.Dom.toString().toLowerCase());
            LoggerFactory.getTraceLogger().error("EdgeMiningFormat", e);
            return null;
        }
    }

    /**
     * Legacy reader for content already grouped by attribute. Each content key maps to an object
     * of attribute arrays, which addElements flattens into <key>_<attr> entries; leaf_placeholder
     * is shortened to lph and title is copied as a string. Null content gives an empty object. Any
     * exception is logged as format_content_error and gives null, which format stores as an empty
     * content object.
     */
    private static JSONObject getRawExtraData(String appId, String url, JSONObject content) {
        try {
            JSONObject rawJson = new JSONObject();
            if (content == null) {
                return rawJson;
            }
            // addElements returns the same rawJson it receives, so reassigning it keeps one
            // accumulating object.
            for (String key : content.keySet()) {
                switch (key) {
                    case "title":
                        rawJson.put("title", content.getString("title"));
                        break;
                    case "leaf_placeholder":
                        rawJson = addElements(rawJson, content.getJSONObject("leaf_placeholder"), "lph");
                        break;
                    default:
                        rawJson = addElements(rawJson, content.getJSONObject(key), key);
                }
            }
            return rawJson;
        } catch (Exception e) {
            EdgeMiningUtil.logEdgeMiningError(appId, url,
                    "format_content_error", "", "",
                    EdgeMiningTask.EdgeMiningType.Dom.toString().toLowerCase());
            return null;
        }
    }

    /**
     * Reader for content whose keys map to arrays of element objects. Each key goes through
     * getRawData with its own prefix and limit: leaf_placeholder becomes lph, text gets the maxNum
     * budget plus header and title for sensitivity logging, and input and every other key are
     * unlimited. The per-key results are merged into one object, and the summed filter time is
     * stored under sensi_filter_time_cost. Any Throwable, including null content, is logged as
     * format_content_error and gives null.
     */
    private static JSONObject getRawExtraDataNew(String appId, String url, JSONObject content, int maxNum,
                                                 JSONObject resultInfo, JSONObject upScope) {
        try {
            // With 0, the first non-empty text would already exceed the budget in getRawData; such
            // values are replaced by 500.
            if (maxNum <= 0) {
                maxNum = 500;
                LoggerFactory.getTraceLogger().info(TAG, "maxNum use default " + maxNum);
            }

            JSONObject rawJson = new JSONObject();
            long sensiCost = 0;
            // Per-key results are merged with putAll, so a later key that produces an entry with
            // the same name overwrites the earlier one.
            for (String key : content.keySet()) {
                JSONObject rawData;
                switch (key) {
                    case "title":
                        rawJson.put("title", content.getString("title"));
                        continue;
                    case "leaf_placeholder":
                        rawData = getRawData(key, "lph", content.getJSONArray("leaf_placeholder"), Integer.MAX_VALUE,
                                null, null, upScope);
                        break;
                    case "text":
                        rawData = getRawData(key, "text", content.getJSONArray("text"), maxNum, resultInfo, content.getString("title"), upScope);
                        // The text result's filter time is added to the running total and then
                        // removed, so it does not appear as a content attribute.
                        if (rawData != null && rawData.containsKey("sensi_filter_time_cost")) {
                            sensiCost = sensiCost + rawData.getLong("sensi_filter_time_cost");
                            rawData.remove("sensi_filter_time_cost");
                        }
                        break;
                    case "input":
                        rawData = getRawData(key, "input", content.getJSONArray("input"), Integer.MAX_VALUE,
                                resultInfo, content.getString("title"), upScope);
                        if (rawData != null && rawData.containsKey("sensi_filter_time_cost")) {
                            sensiCost = sensiCost + rawData.getLong("sensi_filter_time_cost");
                        }
                        break;
                    default:
                        rawData = getRawData(key, key, content.getJSONArray(key), Integer.MAX_VALUE, null, null, upScope);
                }
                if (rawData != null && !rawData.isEmpty()) {
                    rawJson.putAll(rawData);
                }
            }
            // Always written, as 0 when no text was filtered; format lifts it out again.
            rawJson.put("sensi_filter_time_cost", sensiCost);
            return rawJson;
        } catch (Throwable e) {
            EdgeMiningUtil.logEdgeMiningError(appId, url,
                    "format_content_error", "", "",
                    EdgeMiningTask.EdgeMiningType.Dom.toString().toLowerCase());
            return null;
        }
    }

    /**
     * Turns an array of element objects into parallel lists named <keySub>_<attr>, with one entry
     * per element for each attribute in the getAllKeys scope. clk becomes Booleans (false when
     * absent); txt is trimmed, filtered and counted against maxNum; sz, pos and fam are
     * normalized; zIdx defaults to a; disabled is inverted and stored under edt; other attributes
     * default to nil. A null array gives null. Any exception is logged and the lists built so far
     * are returned.
     */
    private static JSONObject getRawData(String key, String keySub, JSONArray array, int maxNum,
                                         JSONObject resultInfo, String title, JSONObject upScope) {
        if (array == null) {
            return null;
        }
        JSONObject rawJson = new JSONObject();
        try {
            // The scope is computed once for the whole array. An attribute present on only some
            // elements therefore still gets an entry, its default, for every element; a missing
            // pos, for example, becomes an empty string.
            Set<String> scope = getAllKeys(key, upScope, array);
            int sum = 0;
            long sensiCost = 0;
            for (int i = 0; i < array.size(); i++) {
                // Null entries are skipped, while a non-object entry fails the cast and ends the
                // loop through the catch.
                JSONObject element = (JSONObject) array.get(i);
                List list = null;
                if (element != null) {
                    if (scope.size() > 0) {
                        for (String keyItem : scope) {
                            // Any occurrence of disabled in the name becomes edt, so input plus
                            // disabled gives input_edt.
                            String keyChildSub = (keySub + "_" + keyItem).replaceAll("disabled", "edt");
                            if (TextUtils.equals(keyItem, "clk")) {
                                // An existing list under the name is extended. Each element
                                // therefore adds one entry at the same index across the attribute
                                // lists.
                                if (rawJson.containsKey(keyChildSub) && rawJson.get(keyChildSub) != null) {
                                    list = (List) rawJson.get(keyChildSub);
                                } else {
                                    list = new ArrayList();
                                }
                                if (list != null) {
                                    if (element.containsKey(keyItem)) {
                                        list.add(element.getBoolean(keyItem));
                                    } else {
                                        list.add(false);
                                    }
                                    rawJson.put(keyChildSub, list);
                                }
                            } else {
                                String value;
                                if (TextUtils.equals("txt", keyItem)) {
                                    String txt = JSONUtil.getStringOrDefault(element, keyItem, "nil").trim();
                                    // Filter time is measured with the wall clock and accumulated
                                    // across elements. The running total is rewritten after each
                                    // kept text.
                                    long sensiBeginTime = System.currentTimeMillis();
                                    value = filterSensitivity(txt, resultInfo, title);
                                    sensiCost = sensiCost + System.currentTimeMillis() - sensiBeginTime;
                                    // The budget counts filtered length. With maxNum 10, the texts
                                    // hello (5) and world! (6) reach sum 11 at the second text,
                                    // which returns at once, so only hello is kept. Attributes
                                    // already appended for that element in this pass stay, so
                                    // lists can end one entry apart.
                                    sum = sum + value.length();
                                    if (sum > maxNum) {
                                        return rawJson;
                                    }
                                    rawJson.put("sensi_filter_time_cost", sensiCost);
                                } else if (TextUtils.equals("sz", keyItem)) {
                                    // A missing size uses -1px, which transformSize keeps as -1px.
                                    value = transformSize(JSONUtil.getStringOrDefault(element, keyItem, "-1px"), "");
                                } else if (TextUtils.equals(keyItem, "pos")) {
                                    value = transformPosition(element.getJSONObject("pos"), "");
                                } else if (TextUtils.equals(keyItem, "fam")) {
                                    value = transformFamily(JSONUtil.getStringOrDefault(element, keyItem, "nil"), "");
                                } else if (TextUtils.equals(keyItem, "zIdx")) {
                                    value = JSONUtil.getStringOrDefault(element, keyItem, "a");
                                } else if (TextUtils.equals(keyItem, "disabled")) {
                                    // getBooleanValue treats a missing flag as false, so an
                                    // element without disabled is stored as true.
                                    value = String.valueOf(!element.getBooleanValue(keyItem));
                                } else {
                                    value = JSONUtil.getStringOrDefault(element, keyItem, "nil");
                                }
                                if (rawJson.containsKey(keyChildSub) && rawJson.get(keyChildSub) != null) {
                                    list = (List) rawJson.get(keyChildSub);
                                } else {
                                    list = new ArrayList();
                                }
                                if (list != null) {
                                    list.add(value);
                                    rawJson.put(keyChildSub, list);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "" + e);
        }
        return rawJson;
    }


    /**
     * Truncates a pixel size to whole pixels: 12.7px splits on px into 12.7, which is cast to 12
     * and returned as 12px; -1px stays -1px. Empty input returns defaultValue. So does text before
     * px that Float cannot parse, after the error is logged.
     */
    public static String transformSize(String sz, String defaultValue) {
        try {
            if (TextUtils.isEmpty(sz)) {
                return defaultValue;
            }
            String[] parts = sz.split("px");
            if (parts.length > 0) {
                return (int) Float.parseFloat(parts[0]) + "px";
            }
        } catch (Throwable e) {
            Log.e("MiningUtil", "", e);
        }
        return defaultValue;
    }

    /**
     * Keeps the first font of a comma-separated list and removes backslash-quote pairs, so
     * \"Arial\",sans-serif becomes Arial. Empty input returns defaultValue.
     */
    private static String transformFamily(String fam, String defaultValue) {
        try {
            if (TextUtils.isEmpty(fam)) {
                return defaultValue;
            }
            String[] parts = fam.split(",");
            if (parts.length > 0) {
                return parts[0].replaceAll("\\\\\"", "");
            }
        } catch (Throwable e) {
            Log.e("MiningUtil", "", e);
        }
        return defaultValue;
    }

    /**
     * Formats a box as (x,y,w,h). Each value is parsed as a float and truncated toward zero, and
     * missing fields count as 0, so {x:10.7, y:5, w:100.2} gives (10,5,100,0). Null input, or a
     * field that does not parse, returns defaultValue.
     */
    public static String transformPosition(JSONObject pos, String defaultValue) {
        if (pos == null) {
            return defaultValue;
        }
        try {
            int x, y, w, h;
            if (pos.containsKey("x")) {
                x = (int) Float.parseFloat(pos.getString("x"));
            } else {
                x = 0;
            }
            if (pos.containsKey("y")) {
                y = (int) Float.parseFloat(pos.getString("y"));
            } else {
                y = 0;
            }
            if (pos.containsKey("w")) {
                w = (int) Float.parseFloat(pos.getString("w"));
            } else {
                w = 0;
            }
            if (pos.containsKey("h")) {
                h = (int) Float.parseFloat(pos.getString("h"));
            } else {
                h = 0;
            }
            return "(" + x + "," + y + "," + w + "," + h + ")";
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("MiningUtil", t);
        }
        return defaultValue;
    }

    /**
     * Appends one native (cube) collection result to the static native caches, then either sends
     * the accumulated data as a UEP event or stores it into totalNativeInfo. A call returns the
     * current snapshot unchanged when the static appId is set, differs from the log context's
     * appID and is not the fixed id in the check. A failed result with neither text nor image is
     * logged as collection_fail and returns null. rawData must not be null.
     */
    public static JSONObject cachedNativeData(JSONObject rawData) {
        boolean success = false;
        if (rawData.containsKey("success")) {
            success = rawData.getBooleanValue("success");
        }
        // The log context's appID is read before the check and compared with the static appId left
        // by the previous call.
        String appIdLog = LoggerFactory.getLogContext().getStorageParam("appID");
        LoggerFactory.getTraceLogger().info(TAG, appId + ": " + appIdLog);
        if (!TextUtils.equals("20001688", appId) && !TextUtils.isEmpty(appId) && !TextUtils.equals(appIdLog, appId)) {
            return totalNativeInfo;
        }
        // After the check, an empty appId is taken from the log context and then replaced by
        // context.appId when present, so the next call is compared against this page's id.
        if (TextUtils.isEmpty(appId)) {
            appId = LoggerFactory.getLogContext().getStorageParam("appID");
        }
        JSONObject context = null;
        if (rawData.containsKey("context")) {
            context = (JSONObject) rawData.get("context");
        }
        if (context != null && context.containsKey("appId")) {
            appId = context.getString("appId");
        }
        JSONObject rawContent = null;
        if (rawData.containsKey("content")) {
            rawContent = rawData.getJSONObject("content");
        }
        String pageName = null;
        if (context != null && context.containsKey("pageName")) {
            pageName = context.getString("pageName");
        }
        String spmId = null;
        if (context != null && context.containsKey("spmId")) {
            spmId = context.getString("spmId");
        }
        JSONArray textData = null;
        if (rawContent != null && rawContent.containsKey("text")) {
            textData = rawContent.getJSONArray("text");
        }
        JSONArray imageData = null;
        if (rawContent != null && rawContent.containsKey("image")) {
            imageData = rawContent.getJSONArray("image");
        }
        if (!success && (textData == null || textData.size() < 1) && (imageData == null || imageData.size() < 1)) {
            EdgeMiningUtil.logEdgeMiningError(appId, pageName,
                    "collection_fail", "", "",
                    EdgeMiningTask.EdgeMiningType.Cube.toString().toLowerCase());
            return null;
        }
        // Collection cost is averaged with integer division. A stored sum of 30 over 3 calls plus
        // a cost of 10 gives sum 40, num 4 and averageCost 10. Calls without cost leave all three
        // unchanged.
        long containSumCost = 0;
        long containsNum = 0;
        if (nativeCostMap.containsKey("sum")) {
            containSumCost = nativeCostMap.get("sum");
        }
        if (nativeCostMap.containsKey("num")) {
            containsNum = nativeCostMap.get("num");
        }
        if (rawData.containsKey("cost")) {
            containSumCost = containSumCost + rawData.getLong("cost");
            nativeCostMap.put("sum", containSumCost);
            containsNum = containsNum + 1;
            nativeCostMap.put("num", containsNum);
            nativeCostMap.put("averageCost", containSumCost / containsNum);
        }


        // Only the txt attribute is bounded by maxTotalTextLen, which counts trimmed, unfiltered
        // text within this call.
        int maxTextLen = 500;
        if (context != null && context.containsKey("maxTotalTextLen")) {
            maxTextLen = context.getIntValue("maxTotalTextLen");
        }
        JSONArray scenes = null;
        if (context != null && context.containsKey("scenes")) {
            scenes = context.getJSONArray("scenes");
        }

        JSONObject headerInfo = new JSONObject();
        headerInfo.put("appId", appId);
        headerInfo.put("url", pageName);
        headerInfo.put("spmId", spmId);
        headerInfo.put("pageType", "cube");
        headerInfo.put("appName", "");
        headerInfo.put("appVersion", "");
        headerInfo.put("pageTitle", "");

        if (textData != null) {
            int sum = 0;
            long sensiCost = 0;
            // Every key other than pos and txt goes through cacheStringAttribute under text_<key>,
            // so the explicit cases behave like the default.
            for (int i = 0; i < textData.size(); i++) {
                JSONObject textJson = textData.getJSONObject(i);
                List list = null;
                String key;
                if (textJson != null) {
                    Set<String> keys = textJson.keySet();
                    for (String keyItem : keys) {
                        key = "text_" + keyItem;
                        switch (keyItem) {
                            case "pos":
                                // Positions are kept as raw pos objects here. formatInfo is what
                                // turns lists under pos-named keys into (x,y,w,h) strings.
                                if (nativeDataMap.containsKey("text_pos")) {
                                    list = (List) nativeDataMap.get("text_pos");
                                } else {
                                    list = new ArrayList();
                                    nativeDataMap.put("text_pos", list);
                                }
                                if (list != null) {
                                    list.add(textJson.getJSONObject("pos"));
                                }
                                break;
                            case "txt":
                                if (nativeDataMap.containsKey("txtList")) {
                                    list = (List) nativeDataMap.get("txtList");
                                } else {
                                    list = new ArrayList();
                                    nativeDataMap.put("txtList", list);
                                }
                                if (list != null) {
                                    String textItem = textJson.getString("txt");
                                    textItem = textItem.trim();
                                    sum = sum + textItem.length();
                                    // This break leaves only the switch. Once the budget is
                                    // passed, every later txt in this call is skipped because sum
                                    // only grows, while other attributes are still cached. With
                                    // maxTextLen 8, the texts abcde and fghij reach sum 10 at the
                                    // second, so only abcde is kept.
                                    if (sum > maxTextLen) {
                                        break;
                                    }
                                    long sensiBeginTime = System.currentTimeMillis();
                                    textItem = filterSensitivity(textItem, headerInfo, "");
                                    sensiCost = sensiCost + System.currentTimeMillis() - sensiBeginTime;
                                    list.add(textItem);
                                }

                                break;
                            case "slt":
                                cacheStringAttribute(nativeDataMap, key, textJson, keyItem);
                                break;
                            case "zIdx":
                                cacheStringAttribute(nativeDataMap, key, textJson, keyItem);
                                break;
                            case "sz":
                                cacheStringAttribute(nativeDataMap, key, textJson, keyItem);
                                break;
                            case "fam":
                                cacheStringAttribute(nativeDataMap, key, textJson, keyItem);
                                break;
                            case "cor":
                                cacheStringAttribute(nativeDataMap, key, textJson, keyItem);
                                break;
                            case "bid":
                                cacheStringAttribute(nativeDataMap, key, textJson, keyItem);
                                break;
                            case "pth":
                                cacheStringAttribute(nativeDataMap, key, textJson, keyItem);
                                break;
                            case "ipth":
                                cacheStringAttribute(nativeDataMap, key, textJson, keyItem);
                                break;
                            case "spm":
                                cacheStringAttribute(nativeDataMap, key, textJson, keyItem);
                                break;
                            default:
                                cacheStringAttribute(nativeDataMap, key, textJson, keyItem);
                        }
                    }
                }
            }
            // Filter time is averaged per call that carried text, not per text item.
            containSumCost = 0;
            containsNum = 0;
            if (nativeCostMap.containsKey("sf_cost_sum")) {
                containSumCost = nativeCostMap.get("sf_cost_sum");
            }
            if (nativeCostMap.containsKey("sf_num")) {
                containsNum = nativeCostMap.get("sf_num");
            }
            containSumCost = containSumCost + sensiCost;
            nativeCostMap.put("sf_cost_sum", containSumCost);
            containsNum = containsNum + 1;
            nativeCostMap.put("sf_num", containsNum);
            nativeCostMap.put("sf_cost_aver", containSumCost / containsNum);
        }

        // Image attributes use img_ prefixes; like text_pos, img_pos holds the raw objects.
        if (imageData != null) {
            List list = null;
            for (int i = 0; i < imageData.size(); i++) {
                JSONObject imageJson = imageData.getJSONObject(i);
                if (imageJson != null) {
                    Set<String> keys = imageJson.keySet();
                    for (String keyItem : keys) {
                        if ("pos".equals(keyItem)) {
                            if (nativeDataMap.containsKey("img_pos")) {
                                list = (List) nativeDataMap.get("img_pos");
                            } else {
                                list = new ArrayList();
                                nativeDataMap.put("img_pos", list);
                            }
                            if (list != null) {
                                list.add(imageJson.getJSONObject("pos"));
                            }
                        } else {
                            String key = "img_" + keyItem;
                            cacheStringAttribute(nativeDataMap, key, imageJson, keyItem);
                        }
                    }
                }
            }
        }


        // Without a pageName in context, the class name of the framework's top activity is used,
        // if that activity is still reachable.
        if (TextUtils.isEmpty(pageName)) {
            WeakReference<Activity> activityWeakReference = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity();
            if (activityWeakReference != null) {
                Activity activity = activityWeakReference.get();
                if (activity != null) {
                    pageName = activity.getComponentName().getClassName();
                }
            }
        }

        // extraData is refilled from nativeDataMap under renamed keys: txtList becomes text_txt,
        // and the img_ prefix becomes image_. Attributes never collected are put as null.
        List textBidList = (List) nativeDataMap.get("text_bid");
        extraData.put("text_txt", nativeDataMap.get("txtList"));
        extraData.put("text_pos", nativeDataMap.get("text_pos"));
        extraData.put("text_sz", nativeDataMap.get("text_sz"));
        extraData.put("text_cor", nativeDataMap.get("text_cor"));
        extraData.put("text_fam", nativeDataMap.get("text_fam"));
        extraData.put("text_pth", nativeDataMap.get("text_pth"));
        extraData.put("text_ipth", nativeDataMap.get("text_ipth"));
        extraData.put("text_spm", nativeDataMap.get("text_spm"));
        extraData.put("text_bid", nativeDataMap.get("text_bid"));
        extraData.put("image_url", nativeDataMap.get("img_url"));
        extraData.put("image_bid", nativeDataMap.get("img_bid"));
        extraData.put("image_pos", nativeDataMap.get("img_pos"));
        extraData.put("image_spm", nativeDataMap.get("img_spm"));
        extraData.put("image_pth", nativeDataMap.get("img_pth"));
        extraData.put("image_ipth", nativeDataMap.get("img_ipth"));
        // A non-empty text_bid list sends the accumulated data through PageDataTask as a UEP event
        // and leaves totalNativeInfo as it was. Otherwise the same fields are stored into
        // totalNativeInfo. In both cases the returned object is totalNativeInfo.
        if (textBidList != null && textBidList.size() > 0) {
            JSONObject lastedCache = new JSONObject();
            lastedCache.put("extraData", extraData);
            lastedCache.put("cost", nativeCostMap.get("averageCost"));
            lastedCache.put("sf_cost", nativeCostMap.get("sf_cost_aver"));
            lastedCache.put("pageName", pageName);
            lastedCache.put("url", spmId);
            lastedCache.put("appId", appId);
            lastedCache.put("maxTotalTextLen", maxTextLen);
            lastedCache.put("scenes", scenes);
            lastedCache.put("dataType", rawData.getString("dataType"));
            PageInfo pageInfo = SpmTrackIntegrator.getInstance().getPageMonitorCurrentPageInfo();
            if (pageInfo != null) {
                lastedCache.put("spm", pageInfo.spm);
            }
            PageDataTask.getInstance().sendUepEvent(lastedCache, null, pageName);
        } else {
            totalNativeInfo.put("extraData", extraData);
            totalNativeInfo.put("cost", nativeCostMap.get("averageCost"));
            totalNativeInfo.put("sf_cost", nativeCostMap.get("sf_cost_aver"));
            totalNativeInfo.put("pageName", pageName);
            totalNativeInfo.put("url", spmId);
            totalNativeInfo.put("appId", appId);
            totalNativeInfo.put("maxTotalTextLen", maxTextLen);
            totalNativeInfo.put("scenes", scenes);
            totalNativeInfo.put("dataType", rawData.getString("dataType"));
        }
        LoggerFactory.getTraceLogger().info(TAG, "cache :" + totalNativeInfo);

        return totalNativeInfo;
    }

    /**
     * Empties the four native caches in place, keeping the same objects, so references held
     * elsewhere, such as a previously returned totalNativeInfo, become empty too. The static appId
     * is not reset.
     */
    public static void clearNativeMiningDataCache() {
        if (totalNativeInfo != null && !totalNativeInfo.isEmpty()) {
            totalNativeInfo.clear();
        }
        if (nativeDataMap != null && !nativeDataMap.isEmpty()) {
            nativeDataMap.clear();
        }
        if (nativeCostMap != null && !nativeCostMap.isEmpty()) {
            nativeCostMap.clear();
        }
        if (extraData != null && !extraData.isEmpty()) {
            extraData.clear();
        }
    }


    /**
     * Appends one DOM collection result to the static DOM caches and returns totalDomInfo. Null
     * rawData returns the current snapshot unchanged. A result without success true is logged as
     * collection_fail with the appId and url from context and returns null. context may be null,
     * and then appName and appVersion stay empty.
     */
    public static JSONObject cachedDomData(JSONObject rawData, int maxTotalTextLen, JSONObject context) {

        boolean success = false;
        if (rawData == null) {
            return totalDomInfo;
        }
        if (rawData.containsKey("success")) {
            success = rawData.getBooleanValue("success");
        }

        if (!success) {
            String appId = "";
            String url = "";
            if (context != null && context.containsKey("appId")) {
                appId = context.getString("appId");
            }
            if (context != null && context.containsKey("url")) {
                url = context.getString("url");
            }
            EdgeMiningUtil.logEdgeMiningError(appId, url,
                    "collection_fail", "", "",
                    EdgeMiningTask.EdgeMiningType.Dom.toString().toLowerCase());
            return null;
        }

        String appName = "";
        String appVersion = "";
        if (context != null && context.containsKey("appName")) {
            appName = context.getString("appName");
        }
        if (context != null && context.containsKey("appVersion")) {
            appVersion = context.getString("appVersion");
        }
        JSONObject rawContent = null;
        JSONObject rawExtra = null;
        if (rawData.containsKey("content")) {
            rawContent = rawData.getJSONObject("content");
        }
        if (rawData.containsKey("extra")) {
            rawExtra = rawData.getJSONObject("extra");
        }

        // Same integer averaging as the native path, over domCostMap. A result without content
        // still counts toward it but returns before totalDomInfo is refreshed.
        long containSumCost = 0;
        long containsNum = 0;
        if (domCostMap.containsKey("sum")) {
            containSumCost = domCostMap.get("sum");
        }
        if (domCostMap.containsKey("num")) {
            containsNum = domCostMap.get("num");
        }
        if (rawData.containsKey("cost")) {
            containSumCost = containSumCost + rawData.getLong("cost");
            domCostMap.put("sum", containSumCost);
            containsNum = containsNum + 1;
            domCostMap.put("num", containsNum);
            domCostMap.put("averageCost", containSumCost / containsNum);
            LoggerFactory.getTraceLogger().info(TAG, "耗时" + containSumCost + " " + containsNum + containSumCost / containsNum);
        }
        if (rawContent == null) {
            return totalDomInfo;
        }
        // The title is kept across calls and is overwritten only when a later result carries one.
        String title = null;
        if (rawContent.containsKey("title")) {
            title = rawContent.getString("title");
            totalContent.put("title", title);
        }
        JSONObject scope = null;
        if (rawExtra != null && rawExtra.containsKey("scope")) {
            scope = (JSONObject) rawExtra.get("scope");
        }

        // headerInfo only feeds the sensitivity log; appId and url are left empty on the DOM path.
        JSONObject headerInfo = new JSONObject();
        headerInfo.put("appId", "");
        headerInfo.put("url", "");
        headerInfo.put("pageType", "dom");
        headerInfo.put("appName", appName);
        headerInfo.put("appVersion", appVersion);
        headerInfo.put("pageTitle", title);

        // text goes through formatAndCacheText with the length budget. Every other key whose value
        // is a non-empty array goes through formatAndCache, and non-array values are ignored. An
        // exception stops the loop, but the snapshot below is still refreshed with whatever was
        // cached.
        try {
            for (String key : rawContent.keySet()) {
                if ("text".equals(key)) {
                    JSONArray textData = rawContent.getJSONArray("text");
                    if (textData != null && textData.size() > 0) {
                        formatAndCacheText(key, textData, maxTotalTextLen, headerInfo, title, containsNum, scope);
                    }
                } else {
                    Object detailData = rawContent.get(key);
                    if ((detailData instanceof JSONArray) && ((JSONArray) detailData).size() > 0) {
                        formatAndCache(key, (JSONArray) detailData, scope, headerInfo, title);
                    }
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "cachedDomData：" + e);
        }

        // totalContent is stored by reference, so later calls also update this snapshot.
        // isFirstScreen is always false here.
        totalDomInfo.put("content", totalContent);
        totalDomInfo.put("cost", domCostMap.get("averageCost"));
        totalDomInfo.put("isFirstScreen", false);


        LoggerFactory.getTraceLogger().info(TAG, "cache :" + totalDomInfo);
        return totalDomInfo;
    }

    /**
     * Appends text attributes to the lists in domDataMap. Those same list objects are put into
     * totalContent's "text" object, so both caches show every appended value. maxTotalTextLen is the
     * text-length limit, counted per call on trimmed, unfiltered text.
     */
    private static void formatAndCacheText(String key, JSONArray array, int maxTotalTextLen, JSONObject headerInfo, String title, long containsNum, JSONObject upScope) {
        if (array == null) {
            return;
        }
        List list = null;
        // The text object is reused across calls, so each of its values stays the same list object
        // as in domDataMap.
        JSONObject contentObj = totalContent.getJSONObject("text");
        if (contentObj == null) {
            contentObj = new JSONObject();
        }
        Set<String> scope = getAllKeys(key, upScope, array);

        int sum = 0;
        long sensiCost = 0L;
        String keyItem;
        for (int i = 0; i < array.size(); i++) {
            JSONObject textJson = array.getJSONObject(i);

            if (textJson != null) {
                // Attributes missing from an element still get an entry: the cacheStringAttribute
                // default, nil for txt, an empty string for sz, and null for pos.
                if (scope.size() > 0) {
                    for (Iterator keyIterator = scope.iterator(); keyIterator.hasNext(); ) {
                        keyItem = (String) keyIterator.next();
                        String text;
                        switch (keyItem) {
                            case "pos":
                                if (domDataMap.containsKey("text_pos")) {
                                    list = (List) domDataMap.get("text_pos");
                                } else {
                                    list = new ArrayList();
                                    domDataMap.put("text_pos", list);
                                }
                                if (list != null) {
                                    list.add(textJson.getJSONObject("pos"));
                                }
                                contentObj.put("pos", list);
                                break;
                            case "txt":
                                if (domDataMap.containsKey("txtList")) {
                                    list = (List) domDataMap.get("txtList");
                                } else {
                                    list = new ArrayList();
                                    domDataMap.put("txtList", list);
                                }
                                if (list != null) {
                                    String textItem = JSONUtil.getStringOrDefault(textJson, "txt", "nil");
                                    textItem = textItem.trim();
                                    sum = sum + textItem.length();
                                    // This break leaves only the switch. Later txt entries are
                                    // skipped once the budget is passed, while other attributes
                                    // keep being appended and contentObj still gets the txt list.
                                    if (sum > maxTotalTextLen) {
                                        break;
                                    }
                                    long sensiBeginTime = System.currentTimeMillis();
                                    text = filterSensitivity(textItem, headerInfo, title);
                                    sensiCost = sensiCost + System.currentTimeMillis() - sensiBeginTime;
                                    list.add(text);
                                }
                                contentObj.put("txt", list);
                                break;
                            case "sz":
                                if (domDataMap.containsKey("text_sz")) {
                                    list = (List) domDataMap.get("text_sz");
                                } else {
                                    list = new ArrayList();
                                    domDataMap.put("text_sz", list);
                                }
                                if (list != null) {
                                    list.add(transformSize(textJson.getString("sz"), ""));
                                }
                                contentObj.put("sz", list);
                                break;
                            default:
                                String keyFormat = "text_" + keyItem;
                                list = cacheStringAttribute(domDataMap, keyFormat, textJson, keyItem);
                                contentObj.put(keyItem, list);
                        }
                    }
                }

            }
        }
        // The text object is written back even when it was newly created, so totalContent has a
        // text entry after this call.
        totalContent.put("text", contentObj);

        // containsNum is reused as a local counter here; filter time is averaged per call into
        // sf_cost_aver.
        long containSumCost = 0;
        containsNum = 0;
        if (domCostMap.containsKey("sf_cost_sum")) {
            containSumCost = domCostMap.get("sf_cost_sum");
        }
        if (domCostMap.containsKey("sf_num")) {
            containsNum = domCostMap.get("sf_num");
        }
        containSumCost = containSumCost + sensiCost;
        domCostMap.put("sf_cost_sum", containSumCost);
        containsNum = containsNum + 1;
        domCostMap.put("sf_num", containsNum);
        domCostMap.put("sf_cost_aver", containSumCost / containsNum);
    }


    /**
     * Caches one non-text content array. pos objects go to <key>_pos; txt goes through cachedText
     * into <key>List with no length budget; other attributes go to <key>_<attr>. The per-key
     * object in totalContent is reused across calls and holds the same list objects.
     */
    private static void formatAndCache(String key, JSONArray array, JSONObject scope, JSONObject headerInfo, String title) {
        if (array == null) {
            return;
        }
        List list = null;
        JSONObject contentObj = totalContent.getJSONObject(key);
        if (contentObj == null) {
            contentObj = new JSONObject();
        }
        Set<String> scopes = getAllKeys(key, scope, array);
        for (int i = 0; i < array.size(); i++) {
            JSONObject elementJson = array.getJSONObject(i);
            if (elementJson != null && scopes.size() > 0) {
                for (String keyItem : scopes) {
                    if ("pos".equals(keyItem)) {
                        if (domDataMap.containsKey(key + "_pos")) {
                            list = (List) domDataMap.get(key + "_pos");
                        } else {
                            list = new ArrayList();
                            domDataMap.put(key + "_pos", list);
                        }
                        if (list != null) {
                            list.add(elementJson.getJSONObject("pos"));
                        }
                        contentObj.put("pos", list);
                    } else if ("txt".equals(keyItem)) {
                        cachedText(contentObj, elementJson, key + "List", headerInfo, title);
                    } else {
                        String keyFormat = key + "_" + keyItem;
                        list = cacheStringAttribute(domDataMap, keyFormat, elementJson, keyItem);
                        contentObj.put(keyItem, list);
                    }

                }
            }
        }
        totalContent.put(key, contentObj);
    }

    /**
     * Appends one trimmed, filtered txt, or nil when it is absent, to the list under cacheKey,
     * creating the list on first use. contentObj's txt entry is then pointed at that list.
     */
    private static void cachedText(JSONObject contentObj, JSONObject textJson, String cacheKey, JSONObject headerInfo, String title) {
        List list;
        if (domDataMap.containsKey(cacheKey)) {
            list = (List) domDataMap.get(cacheKey);
        } else {
            list = new ArrayList();
            domDataMap.put(cacheKey, list);
        }
        if (list != null) {
            String textItem = JSONUtil.getStringOrDefault(textJson, "txt", "nil");
            textItem = textItem.trim();

            textItem = filterSensitivity(textItem, headerInfo, title);
            list.add(textItem);
        }
        contentObj.put("txt", list);
    }


    /**
     * Empties the DOM caches in place, so a previously returned totalDomInfo reference becomes
     * empty as well.
     */
    public static void clearDomMiningDataCache() {
        if (totalContent != null && !totalContent.isEmpty()) {
            totalContent.clear();
        }
        if (domDataMap != null && !domDataMap.isEmpty()) {
            domDataMap.clear();
        }
        if (domCostMap != null && !domCostMap.isEmpty()) {
            domCostMap.clear();
        }
        if (totalDomInfo != null && !totalDomInfo.isEmpty()) {
            totalDomInfo.clear();
        }
    }

    /**
     * Rewrites pageData.extraData in place for output. Every array under a key containing pos
     * becomes a list of (x,y,w,h) strings, and every other array becomes a list of strings. Keys
     * with a null value are skipped, and missing pageData or extraData leaves nothing to do.
     */
    public static void formatInfo(JSONObject pageData) {
        if (pageData == null) {
            return;
        }
        JSONObject extraJson = null;
        if (pageData.containsKey("extraData")) {
            extraJson = pageData.getJSONObject("extraData");
        }
        if (extraJson == null) {
            return;
        }

        // Only existing keys are overwritten during the loop, which does not change the key set's
        // structure.
        Set<String> keys = extraJson.keySet();
        for (String key : keys) {
            JSONArray value = extraJson.getJSONArray(key);
            if (value == null) {
                continue;
            }
            if (key.contains("pos")) {
                List tempList = new ArrayList();
                for (Iterator posIterator = value.iterator(); posIterator.hasNext(); ) {
                    // Each entry is cast to JSONObject; a null entry becomes an empty string
                    // through transformPosition.
                    JSONObject posJson = (JSONObject) posIterator.next();
                    tempList.add(transformPosition(posJson, ""));
                }
                extraJson.put(key, tempList);
            } else {
                List<String> stringList = JSONObject.parseArray(value.toJSONString(), String.class);
                extraJson.put(key, stringList);

            }
        }
    }

    /**
     * Returns the list stored under key, creating and registering it on first use, after appending
     * the element's value as a string. Missing values become a for zIdx, false for clk and nil
     * otherwise. The returned list is the one held in dataMap, so callers can also put it into
     * content objects.
     */
    private static List<Object> cacheStringAttribute(Map<String, Object> dataMap, String key, JSONObject textJson, String keyItem) {
        List list = null;
        if (dataMap.containsKey(key)) {
            list = (List) dataMap.get(key);
        } else {
            list = new ArrayList();
            dataMap.put(key, list);
        }
        if (list != null) {
            if (TextUtils.equals(keyItem, "zIdx")) {
                list.add(JSONUtil.getStringOrDefault(textJson, keyItem, "a"));
            } else if (TextUtils.equals(keyItem, "clk")) {
                list.add(JSONUtil.getStringOrDefault(textJson, keyItem, "false"));
            } else {
                list.add(JSONUtil.getStringOrDefault(textJson, keyItem, "nil"));
            }
        }
        return list;
    }

    /**
     * Applies the configured sensitivity filters in order. A filter applies only with a non-empty
     * replace string, at least one regex, and a sentence of at least minLen characters (default
     * 1); with spaceIgnored, spaces are removed before matching. The first regex that matches
     * anywhere returns the text with every literal occurrence of the matched substring replaced,
     * and the match is logged with the static appId and headerInfo. Rule \d+ with replace # turns
     * abc123 into abc#. Errors are logged, and the value reached so far is returned.
     */
    private static String filterSensitivity(String rawSentence, JSONObject headerInfo, String title) {
        String rawSentenceTmp = rawSentence;
        // value returned when a step fails
        String result = rawSentence;
        try {
            Iterator filterIterator = EdgeMiningManager.getCachedConfig().getSensiFilters().iterator();
            while (filterIterator.hasNext()) {
                JSONObject rule = (JSONObject) filterIterator.next();
                // Each filter starts again from the original sentence, so an earlier filter's
                // space removal does not carry over.
                result = rawSentence;
                String replaceStr = "";
                if (rule.containsKey("replace")) {
                    replaceStr = rule.getString("replace");
                }
                int minLen = 1;
                if (rule.containsKey("minLen")) {
                    minLen = rule.getIntValue("minLen");
                }
                List<String> rules = null;
                if (rule.containsKey("rules")) {
                    rules = (List) rule.get("rules");
                }
                if (rules != null && rules.size() >= 1 && !TextUtils.isEmpty(replaceStr) && rawSentence.length() >= minLen) {
                    // String.replace removes only plain space characters, both before matching and
                    // in the text that is returned.
                    if (rule.containsKey("spaceIgnored") && rule.getBooleanValue("spaceIgnored")) {
                        rawSentenceTmp = rawSentence.replace(" ", "");
                    } else {
                        rawSentenceTmp = rawSentence;
                    }
                    result = rawSentenceTmp;

                    Iterator ruleIterator = rules.iterator();
                    while (ruleIterator.hasNext()) {
                        String regex = (String) ruleIterator.next();
                        // Each regex is compiled on every call. An invalid pattern throws and ends
                        // the loop through the catch.
                        Matcher sensiMatched = Pattern.compile(regex).matcher(rawSentenceTmp);
                        if (sensiMatched.find()) {
                            // the first matching rule decides the result
                            result = rawSentenceTmp.replace(sensiMatched.group(0), replaceStr);
                            EdgeMiningUtil.logEdgeMiningSensiData(appId, headerInfo.getString("url"), headerInfo.getString("appVersion"), headerInfo.getString("pageType"), headerInfo.getString("appName"), title, regex);
                            return result;
                        }
                    }
                } else {
                    rawSentenceTmp = rawSentence;
                }
                result = rawSentenceTmp;
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "sentence filterSensitivity failed: " + e);
        }

        return result;
    }

    /**
     * Copies each array in the given object into rawJson as "<key>_<attr>", mutating and
     * returning rawJson. fam and pos values are normalized to strings, clk becomes Booleans, and
     * everything else becomes Strings.
     */
    private static JSONObject addElements(JSONObject rawJson, JSONObject attributeArrays, String key) {
        // A null source or target returns rawJson as is, and attributes whose array is null are
        // skipped.
        if (attributeArrays == null || rawJson == null) {
            return rawJson;
        }
        for (String keyItem : attributeArrays.keySet()) {
            JSONArray value = attributeArrays.getJSONArray(keyItem);
            if (value == null) {
                continue;
            }
            if (TextUtils.equals(keyItem, "fam")) {
                List tempList = new ArrayList();
                for (Iterator famIterator = value.iterator(); famIterator.hasNext(); ) {
                    String fam = (String) famIterator.next();
                    tempList.add(transformFamily(fam, ""));
                }
                rawJson.put(key + "_fam", tempList);
            } else if (TextUtils.equals(keyItem, "pos")) {
                List tempList = new ArrayList();
                for (Iterator posIterator = value.iterator(); posIterator.hasNext(); ) {
                    JSONObject posJson = (JSONObject) posIterator.next();
                    tempList.add(transformPosition(posJson, ""));
                }
                rawJson.put(key + "_pos", tempList);
            } else if (TextUtils.equals(keyItem, "clk")) {
                List<Boolean> booleanList = JSONObject.parseArray(value.toJSONString(), Boolean.class);
                rawJson.put(key + "_" + keyItem, booleanList);
            } else {
                List<String> stringList = JSONObject.parseArray(value.toJSONString(), String.class);
                rawJson.put(key + "_" + keyItem, stringList);
            }
        }
        return rawJson;
    }

    /**
     * Collects the attribute names to read for one content key. Names listed under key in upScope
     * are translated from their long form to the short element keys (position to pos, size to sz,
     * zIndex to zIdx and so on, with unknown names kept as is), and every key found on any element
     * is added. For scope [position, color] and elements carrying txt and sz, the set is pos, cor,
     * txt, sz. The set has no fixed order.
     */
    private static Set<String> getAllKeys(String key, JSONObject upScope, JSONArray array) {
        Set<String> keys = new HashSet<>();
        JSONArray temp = upScope != null ? upScope.getJSONArray(key) : null;

        if (temp != null && temp.size() > 0) {
            for (Iterator scopeIterator = temp.iterator(); scopeIterator.hasNext(); ) {
                String tempKey = (String) scopeIterator.next();
                switch (tempKey) {
                    case "position":
                        keys.add("pos");
                        break;
                    case "color":
                        keys.add("cor");
                        break;
                    case "xpath":
                        keys.add("pth");
                        break;
                    case "indexed_xpath":
                        keys.add("ipth");
                        break;
                    case "family":
                        keys.add("fam");
                        break;
                    case "direction":
                        keys.add("dir");
                        break;
                    case "clickable":
                        keys.add("clk");
                        break;
                    case "placeholder":
                        keys.add("ph");
                        break;
                    case "size":
                        keys.add("sz");
                        break;
                    case "zIndex":
                        keys.add("zIdx");
                        break;
                    case "selector":
                        keys.add("slt");
                        break;
                    default:
                        keys.add(tempKey);
                }
            }
        }
        // Entries that are not JSONObjects contribute no keys.
        for (Object obj : array) {
            if (obj instanceof JSONObject) {
                keys.addAll(((JSONObject) obj).keySet());
            }
        }
        return keys;
    }
}
