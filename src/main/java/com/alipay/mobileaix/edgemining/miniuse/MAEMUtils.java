/*
 * Static helpers for the edge-mining page-data flow. They build the JSON requests for the miniUse
 * tool and the DOM-collection script injected through RenderJsManager, and convert between the
 * callee-interface types (EdgeMiningMAEdgeMining*) and this module's own beans. They also decide
 * from EdgeMiningManager's config which data kinds may be collected, and compress and upload text
 * and images through the multimedia file and image services. Most methods are independent builders
 * with no shared state. The shared state is the static snapshot config and the two multimedia
 * services, which are looked up lazily and then cached. The upload helpers catch their exceptions
 * and return an empty string instead of throwing.
 */
package com.alipay.mobileaix.edgemining.miniuse;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaFileService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageUploadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUpRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUploadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.android.phone.mobilecommon.multimedia.utils.Utils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;
import com.alipay.mobileaix.edgemining.config.EdgeMiningConig;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEMPageDataType;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningError;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningPageData;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningPageDataConfig;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningSnapshotInfo;
import com.alipay.mobileaix.edgemining.miniuse.screenshot.ScreenshotScaleCalculator;
import com.alipay.mobileaix.simulateexcutor.actx.RenderJsManager;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningAppState;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningContent;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningContentScope;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningError;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningPageData;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningPageDataConfig;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningSnapshotConfig;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningSnapshotInfo;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningUepInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEMUtils {
    private static final String TAG = "[MA_EM]MAEMUtils";
    /**
     * Null until uploadFileToAfts first needs it; that call looks it up from the micro-application
     * context, and every later call reuses the cached instance.
     */
    private static MultimediaFileService fileService;
    /**
     * Process-wide snapshot settings, starting as a default-constructed instance.
     * setSnapshotConfig replaces the object for every caller of getSnapshotConfig, not just the
     * one that set it.
     */
    private static MAEMSnapshotConfig snapshotConfig = new MAEMSnapshotConfig();

    /**
     * 鉴权配置，标记各类数据是否允许采集
     */
    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public static class AuthConfig {
        /**
         * Each flag starts false. getAuthConfig sets all four to true when no task-type list is
         * configured, and otherwise sets each one only when its task-type name is listed.
         */
        public boolean canCollectSnapshot;
        public boolean canCollectAppx;
        public boolean canCollectMiniUse;
        public boolean canCollectNative;
    }

    /**
     * 构建miniUse请求信息对象
     *
     * @param method    请求方法名
     * @param toolName  工具名称
     * @param params    请求参数
     * @param nodeId    页面节点ID（可选）
     * @param sessionId 会话ID（可选）
     * @return 构建完成的JSON请求对象，包含完整的请求结构
     */
    public static JSONObject buildMiniuseRequestInfo(
            String method, String toolName, JSONObject params, String nodeId, String sessionId) {
        // 构建主请求对象
        JSONObject requestObject = new JSONObject();
        // The result nests as {method, params: {toolName, params, config}}. The caller's params
        // object is stored under the inner "params" key, one level below toolName.
        JSONObject paramsObject = new JSONObject();
        JSONObject configObject = new JSONObject();

        // 根据是否有nodeId选择配置方式
        if (!TextUtils.isEmpty(nodeId)) {
            // With a node id, the request targets that specific page node. sessionId is stored as
            // given, so a null sessionId yields a key with a null value. For example, nodeId "n1"
            // produces config {targetDesc: {pageNodeId: "n1", sessionId: …}}.
            JSONObject targetDesc = new JSONObject();
            targetDesc.put("pageNodeId", nodeId);
            targetDesc.put("sessionId", sessionId);
            configObject.put("targetDesc", targetDesc);
        } else {
            // A null or empty nodeId falls back to the page currently on screen, and no targetDesc
            // key is written.
            configObject.put("attachCurrentPage", true);
        }

        requestObject.put("method", method);
        paramsObject.put("toolName", toolName);
        paramsObject.put("params", params);
        paramsObject.put("config", configObject);
        requestObject.put("params", paramsObject);

        return requestObject;
    }

    /**
     * 构建miniuse请求参数
     */
    public static JSONObject buildMiniUseParams(JSONObject withData, JSONObject corSys, String mode) {
        // mode and withData are passed through unchanged, while highlight and structuredData are
        // fixed. Every request built here therefore asks for structured data without highlighting.
        JSONObject miniUseObj = new JSONObject();
        miniUseObj.put("mode", mode);
        miniUseObj.put("highlight", false);
        miniUseObj.put("structuredData", true);
        miniUseObj.put("with", withData);

        // 添加corSys参数
        if (corSys != null) {
            // When corSys is null the key is omitted entirely rather than stored as null.
            miniUseObj.put("corSys", corSys);
        }
        return miniUseObj;
    }

    /**
     * 构建corSys参数
     */
    public static JSONObject buildCorSys(ScreenshotScaleCalculator.ScaleInfo scaleInfo) {
        JSONObject corSysObj = new JSONObject();
        // The coordinate system type is always "device", whether or not a ScaleInfo is supplied.
        corSysObj.put("type", "device");

        // Without a ScaleInfo the object carries only the type, with no width or height keys.
        if (scaleInfo != null) {
            corSysObj.put("height", scaleInfo.height);
            corSysObj.put("width", scaleInfo.width);
        }
        return corSysObj;
    }

    /**
     * 创建默认 Appx 域配置
     * @param scene 拼接在各域名称之后的后缀
     * @return Appx 域配置的 Map
     */
    public static Map<String, Object> createDefaultAppxScope(String scene) {
        // Builds six entries, each keyed by a domain name with the scene appended and mapped to
        // the field names to extract. For example, scene "Home" yields keys such as "scrollHome"
        // and "popupHome", and a null scene yields "scrollnull" by string concatenation. The lists
        // come from Arrays.asList, so they are fixed-size: set works on them, but add or remove
        // throws.
        Map<String, Object> scope = new HashMap<>();

        // scroll域字段
        scope.put("scroll" + scene, Arrays.asList(
                "xpath", "indexed_xpath", "spm", "position",
                "selector", "pop_selector", "zIndex", "clickable", "direction"
        ));

        // input域字段
        scope.put("input" + scene, Arrays.asList(
                "xpath", "indexed_xpath", "spm", "position",
                "selector", "zIndex", "clickable", "placeholder",
                "type", "disabled"
        ));

        // leaf_placeholder域字段
        scope.put("leaf_placeholder" + scene, Arrays.asList(
                "xpath", "indexed_xpath", "spm", "position",
                "selector", "zIndex", "clickable"
        ));

        // image域字段
        scope.put("image" + scene, Arrays.asList(
                "xpath", "indexed_xpath", "spm", "position",
                "selector", "zIndex", "clickable", "path"
        ));

        // text域字段
        scope.put("text" + scene, Arrays.asList(
                "size", "color", "family", "xpath",
                "indexed_xpath", "spm", "position", "selector",
                "zIndex", "clickable"
        ));

        // popup域字段
        scope.put("popup" + scene, Arrays.asList("position", "selector", "zIndex"));

        // popup carries only position, selector and zIndex, while the other five domains share
        // xpath, indexed_xpath, spm, position, selector, zIndex and clickable.
        return scope;
    }

    /**
    * 注入JavaScript代码提取DOM页面数据
    * @param scene 场景标识
    * @param pageToken 页面标识
    * @param scope 数据提取范围配置
    * @param uuid 请求标识
    * @return 注入是否成功
    */
    public static boolean postCollectDomData(String scene, String pageToken, JSONObject scope, String uuid) {
        // The format arguments fill the placeholders in order: scope's string form becomes the raw
        // JSON value of "scope", and scene fills all three sub-scene arrays. pageToken and uuid go
        // into the context, so the page side can tie its reply back to this request. The values
        // are spliced into the script text as they are. The message is posted to the page's own
        // origin through window.postMessage.
        String jsCode = String.format(
                "window.postMessage(JSON.stringify(\n" +
                        "{\n" +
                        "  \"edgeminingConfig\": {\n" +
                        "    \"maxTextLen\": 1000,\n" +
                        "    \"allScreenMode\": \"full\",\n" +
                        "    \"enabled\": true,\n" +
                        "    \"scope\": %s,\n" +
                        "    \"allScreenChangedThold\": -1,\n" +
                        "    \"context\": {\n" +
                        "      \"scenes\": {\n" +
                        "      \"sceneMap\": {},\n" +
                        "      \"subScenes\": {\n" +
                        "        \"AllScenes\": [\n" +
                        "          \"%s\"\n" +
                        "        ],\n" +
                        "        \"instantScenes\": [\n" +
                        "          \"%s\"\n" +
                        "        ],\n" +
                        "        \"pageReadyScenes\": [\n" +
                        "          \"%s\"\n" +
                        "        ]\n" +
                        "      }\n" +
                        "      },\n" +
                        "      \"pageToken\": \"%s\",\n" +
                        "      \"uuid\": \"%s\",\n" +
                        "      \"maxTotalTextLen\": 10000,\n" +
                        "      \"needUEP\": false,\n" +
                        "      \"allScreenMode\": \"full\",\n" +
                        "      \"firstScreenMode\": \"realTime\",\n" +
                        "      \"invokeMode\": \"active\"\n" +
                        "    },\n" +
                        "    \"expTypes\": [\n" +
                        "      \"AllScreen\"\n" +
                        "    ],\n" +
                        "    \"allScreenEnabled\": true,\n" +
                        "    \"firstScreenTimingConfig\": {},\n" +
                        "    \"firstScreenMode\": \"realTime\",\n" +
                        "    \"scale\": [\n" +
                        "      \"client_rect\",\n" +
                        "      \"page_margin\"\n" +
                        "    ]\n" +
                        "  }\n" +
                        "}\n" +
                        "), location.origin)",
                scope,
                scene,
                scene,
                scene,
                pageToken,
                uuid
        );
        // The boolean is whatever injectJs reports. It reflects whether the script was injected,
        // not whether the page later produced any data.
        return RenderJsManager.getInstance().injectJs(jsCode);
    }

    /**
     * 打印页面数据的关键信息，用于调试和日志记录
     *
     * @param pageData 页面数据对象，包含页面状态信息
     */
    public static void printPageData(EdgeMiningMAEdgeMiningPageData pageData) {
        // Logging only: the method never throws. It reads nested getters without null checks, so a
        // null snapshot or content fails inside this try and ends in the catch.
        try {
            // 1. 图片快照信息处理
            if (pageData.getSnapshot().getImage() != null) {
                // The checks run in precedence order, and only the first non-null form is logged.
                // An inline image wins over imageId, which wins over imageUrl; fullDom is likewise
                // checked before fullDomId.
                LoggerFactory.getTraceLogger().debug(TAG, "image is not null");

            } else if (pageData.getSnapshot().getImageId() != null) {
                LoggerFactory.getTraceLogger().debug(TAG, "imageId," + pageData.getSnapshot().getImageId());
            } else if (pageData.getSnapshot().getImageUrl() != null) {
                LoggerFactory.getTraceLogger().debug(TAG, "imageUrl," + pageData.getSnapshot().getImageUrl());
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "image is null");
            }

            // 2. 页面内容处理
            if (pageData.getContent().getFullDom() != null) {
                LoggerFactory.getTraceLogger().debug(TAG, "fullDom is not null");
            } else if (pageData.getContent().getFullDomId() != null) {
                LoggerFactory.getTraceLogger().debug(TAG, "fullDomId," + pageData.getContent().getFullDomId());

            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "fullDom is null");
            }

            // 3. 应用状态信息记录
            if (pageData.getAppState() != null) {
                String appState = pageData.getAppState().toJsonString();
                LoggerFactory.getTraceLogger().debug(TAG, "appState:" + appState);
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "appState is null");
            }

            // 4.页面UEP信息
            if (pageData.getPageUepInfo() != null) {
                String pageUepInfo = pageData.getPageUepInfo().toJsonString();
                LoggerFactory.getTraceLogger().debug(TAG, "pageUepInfo:" + pageUepInfo);
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "pageUepInfo is null");
            }

            // 5.miniuse
            if (pageData.getContent().getMiniUse() != null) {
                LoggerFactory.getTraceLogger().debug(TAG, "miniuse is not null");
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "miniuse is null");
            }

            // 6.appxDomData
            if (pageData.getContent().getAppxDomData() != null) {
                LoggerFactory.getTraceLogger().debug(TAG, "appxDomData is not null");
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "appxDomData is null");
            }


            // 7.nativeUse
            if (pageData.getContent().getNativeUse() != null) {
                LoggerFactory.getTraceLogger().debug(TAG, "nativeUse is not null");
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "nativeUse is null");
            }

        } catch (Exception e) {
            // Any exception, including a null pageData, is reduced to a debug line, so the
            // caller's flow continues unaffected.
            LoggerFactory.getTraceLogger().debug(TAG, "only print, can ignore: " + e.getMessage());
        }
    }

    /**
    * 从参数中提取应用信息
    * @param params 原始参数
    * @return 应用信息Map
    */
    public static Map<String, Object> extractAppInfo(JSONObject params) {
        // params must be non-null. Missing keys become null map values rather than errors, because
        // fastjson's getString returns null for absent keys.
        Map<String, Object> appInfo = new HashMap<>();
        appInfo.put("appId", params.getString("appId"));
        // Two keys are renamed on the way: pageType is stored as appType and url as pageUrl.
        appInfo.put("appType", params.getString("pageType"));
        appInfo.put("appVersion", params.getString("appVersion"));
        appInfo.put("pageUrl", params.getString("url"));
        appInfo.put("appName", params.getString("appName"));
        return appInfo;
    }
    /**
     * Collects the page-token and sequence identifiers used for UEP tracking. pageToken is read
     * from the top level of params, and the other three values from the nested extInfo object.
     * params must contain an extInfo object, because extInfo.getString is called without a null
     * check and would otherwise throw NullPointerException.
     */
    public static Map<String, Object> extractUepInfo(JSONObject params) {
        Map<String, Object> uepInfo = new HashMap<>();
        JSONObject extInfo = params.getJSONObject("extInfo");

        uepInfo.put("pageToken", params.getString("pageToken"));
        uepInfo.put("sceneToken", extInfo.getString("sceneToken"));
        uepInfo.put("sessionSeq", extInfo.getString("sessionSeq"));
        uepInfo.put("pageSeq", extInfo.getString("pageSeq"));
        return uepInfo;
    }

    /**
     * 获取权限配置信息，根据支持的任务类型确定各项功能的使用权限
     */
    public static AuthConfig getAuthConfig() {
        // A missing config is treated the same as a missing list, so both enable every kind of
        // collection.
        EdgeMiningConig edgeMiningConfig = EdgeMiningManager.getConfig();
        List<String> supportTaskType = edgeMiningConfig != null ? edgeMiningConfig.getSupportTaskType() : null;
        AuthConfig authConfig = new AuthConfig();

        // 如果supportTaskType为null，所有功能都可用
        if (supportTaskType == null) {
            // A null list means no restriction is configured, so all four kinds are allowed.
            authConfig.canCollectAppx = true;
            authConfig.canCollectMiniUse = true;
            authConfig.canCollectSnapshot = true;
            authConfig.canCollectNative = true;
            return authConfig;
        }

        // 如果supportTaskType为空列表，所有功能都不可用
        if (supportTaskType.isEmpty()) {
            // An explicitly empty list returns the freshly built object with all four flags still
            // false.
            return authConfig;
        }

        // 根据supportTaskType的具体内容设置权限
        if (supportTaskType.contains("Appx")) {
            // Names are matched exactly and case-sensitively, and unknown entries are ignored. For
            // example, ["Appx", "Snapshot"] enables only appx and snapshot collection, leaving
            // miniUse and native false.
            authConfig.canCollectAppx = true;
        }
        if (supportTaskType.contains("Snapshot")) {
            authConfig.canCollectSnapshot = true;
        }
        if (supportTaskType.contains("MiniUse")) {
            authConfig.canCollectMiniUse = true;
        }
        if (supportTaskType.contains("Native")) {
            authConfig.canCollectNative = true;
        }

        return authConfig;
    }

    /**
     * Converts the callee-interface request config into this module's MAEdgeMiningPageDataConfig.
     * Each collect* switch ORs one bit into dataType, and the image and appx sub-configs are
     * copied only when their switch is on and the sub-object exists. For example, collectImage and
     * collectAppxDom both true give dataType = IMAGE | APPX. onScreen, concurrent and pageNodeId
     * pass through unchanged.
     */
    public static MAEdgeMiningPageDataConfig teclaConfigTransNativeConfig(EdgeMiningMAEdgeMiningPageDataConfig teclaConfig) throws RuntimeException {
        // 数据类型位标记：1=Appx，2=MiniUse，4=Native，8=图片快照，0x10=完整DOM
        int dataType = 0;
        Map<String, Object> imageConfigMap = null;
        Map<String, Object> appxDomContentScopeMap = null;
        Map<String, Object> xuiContextMap = null;
        JSONObject extraConfig = null;


        if (teclaConfig.getCollectImage()){
            dataType |= MAEMPageDataType.IMAGE;
            EdgeMiningMAEdgeMiningSnapshotConfig edgeMiningMAEdgeMiningSnapshotConfig = teclaConfig.getSnapshotConfig();
            if (edgeMiningMAEdgeMiningSnapshotConfig != null) {
                // If collectImage is true but no snapshot config is supplied, the IMAGE bit is
                // still set while imageConfig stays null.
                imageConfigMap = new HashMap<>();
                imageConfigMap.put("attachContext", edgeMiningMAEdgeMiningSnapshotConfig.getAttachContext());
                imageConfigMap.put("format", edgeMiningMAEdgeMiningSnapshotConfig.getFormat());
                imageConfigMap.put("quality", edgeMiningMAEdgeMiningSnapshotConfig.getQuality());
                imageConfigMap.put("height", edgeMiningMAEdgeMiningSnapshotConfig.getHeight());
                imageConfigMap.put("scale", edgeMiningMAEdgeMiningSnapshotConfig.getScale());
                imageConfigMap.put("dataType", edgeMiningMAEdgeMiningSnapshotConfig.getDataType());
                imageConfigMap.put("aftsBizKey", edgeMiningMAEdgeMiningSnapshotConfig.getAftsBizKey());
                // ext arrives as a JSON string and is parsed here into an object, so malformed
                // text makes this conversion throw.
                imageConfigMap.put("ext", JSONObject.parseObject(edgeMiningMAEdgeMiningSnapshotConfig.getExt()));
            }
        }

        if (teclaConfig.getCollectMiniUseDom()){
            dataType |= MAEMPageDataType.MINI_USE;
        }

        if (teclaConfig.getCollectFullDom()){
            dataType |= MAEMPageDataType.FULL_DOM;
        }

        if (teclaConfig.getCollectAppxDom()){
            dataType |= MAEMPageDataType.APPX;
            EdgeMiningMAEdgeMiningContentScope edgeMiningMAEdgeMiningContentScope = teclaConfig.getDomContentScope();
            if (edgeMiningMAEdgeMiningContentScope != null){
                // Only text, image, input and scroll scopes are copied, under plain keys with no
                // scene suffix.
                appxDomContentScopeMap = new HashMap<>();
                appxDomContentScopeMap.put("text", edgeMiningMAEdgeMiningContentScope.getTextScope());
                appxDomContentScopeMap.put("image", edgeMiningMAEdgeMiningContentScope.getImageScope());
                appxDomContentScopeMap.put("input", edgeMiningMAEdgeMiningContentScope.getInputScope());
                appxDomContentScopeMap.put("scroll", edgeMiningMAEdgeMiningContentScope.getScrollScope());
            }
        }

        if (teclaConfig.getCollectNativeDom()){
            dataType |= MAEMPageDataType.NATIVE;
        }

        if(teclaConfig.getXuiContext() != null){
            // The XUI context is flattened through toMapData; it is left null when absent.
            xuiContextMap = teclaConfig.getXuiContext().toMapData();
        }

        if(teclaConfig.getExtraConfig() != null){
            extraConfig = JSONObject.parseObject(teclaConfig.getExtraConfig());
        }

        // Every optional piece (image config, appx scope, context, extra config) may be null here,
        // depending on which switches and sub-objects were present.
        return MAEdgeMiningPageDataConfig.builder()
                .dataType(dataType)
                .appxDomContentScope(appxDomContentScopeMap)
                .onScreen(teclaConfig.getOnScreen())
                .concurrent(teclaConfig.getConcurrent())
                .pageNodeId(teclaConfig.getPageNodeId())
                .imageConfig(imageConfigMap)
                .context(xuiContextMap)
                .extraConfig(extraConfig)
                .build();

    }

    /**
     * Converts the module's page-data bean into the callee-interface shape and records the
     * snapshot quality in the caller's others map as "imgQuality". Both pageData.getContent() and
     * pageData.getSnapshotInfo() are read without null checks, so both must be non-null. others
     * must also be a mutable, non-null map.
     */
    public static EdgeMiningMAEdgeMiningPageData nativePageDataTransTeclaData(MAEdgeMiningPageData pageData, Map<String, Object> others) throws RuntimeException {
        EdgeMiningMAEdgeMiningPageData ret = new EdgeMiningMAEdgeMiningPageData();
        ret.setSnapshotId(pageData.getSnapshotId());
        ret.setAppState(EdgeMiningMAEdgeMiningAppState.Companion.createFromMap(pageData.getAppState()));
        ret.setPageUepInfo(EdgeMiningMAEdgeMiningUepInfo.Companion.createFromMap(pageData.getPageUepInfo()));
        EdgeMiningMAEdgeMiningContent teclaContent = new EdgeMiningMAEdgeMiningContent();
        if(pageData.getContent().getNativeUse() != null){
            // The nativeUse, appx and miniUse maps are each serialized to a JSON string, and a
            // null map leaves its field unset. The appx map lands in appxDomData.
            teclaContent.setNativeUse(new JSONObject(pageData.getContent().getNativeUse()).toString());
        }

        if(pageData.getContent().getAppx() != null){
            teclaContent.setAppxDomData(new JSONObject(pageData.getContent().getAppx()).toString());
        }

        if(pageData.getContent().getMiniUse() != null){
            teclaContent.setMiniUse(new JSONObject(pageData.getContent().getMiniUse()).toString());
        }

        // fullDom and fullDomId are copied as they are, with no null check, so a null on either
        // side stays null.
        teclaContent.setFullDom(pageData.getContent().getFullDom());

        teclaContent.setFullDomId(pageData.getContent().getFullDomId());

        ret.setContent(teclaContent);

        MAEdgeMiningSnapshotInfo nativeMAEdgeMiningSnapshotInfo = pageData.getSnapshotInfo();
        EdgeMiningMAEdgeMiningSnapshotInfo teclaMAEdgeMiningSnapshotInfo = new EdgeMiningMAEdgeMiningSnapshotInfo();
        double quality = nativeMAEdgeMiningSnapshotInfo.getQuality();
        // The same quality value is written both to others and to the snapshot info set below.
        others.put("imgQuality", quality);
        String format = nativeMAEdgeMiningSnapshotInfo.getFormat();
        String aftsBizKey = nativeMAEdgeMiningSnapshotInfo.getAftsBizKey();
        String dataType = nativeMAEdgeMiningSnapshotInfo.getDataType();
        // Width and height are widened to double because the callee-interface snapshot uses double
        // fields.
        teclaMAEdgeMiningSnapshotInfo.setWidth((double)nativeMAEdgeMiningSnapshotInfo.getWidth());
        teclaMAEdgeMiningSnapshotInfo.setHeight((double) nativeMAEdgeMiningSnapshotInfo.getHeight());
        teclaMAEdgeMiningSnapshotInfo.setScale(nativeMAEdgeMiningSnapshotInfo.getScale());
        teclaMAEdgeMiningSnapshotInfo.setImageUrl(nativeMAEdgeMiningSnapshotInfo.getImageUrl());
        teclaMAEdgeMiningSnapshotInfo.setImageId(nativeMAEdgeMiningSnapshotInfo.getImageId());
        // The base64 image text becomes the snapshot's image field, which printPageData checks
        // before imageId and imageUrl.
        teclaMAEdgeMiningSnapshotInfo.setImage(nativeMAEdgeMiningSnapshotInfo.getImageBase64());
        teclaMAEdgeMiningSnapshotInfo.setQuality(quality);
        teclaMAEdgeMiningSnapshotInfo.setFormat(format);
        teclaMAEdgeMiningSnapshotInfo.setAftsBizKey(aftsBizKey);
        teclaMAEdgeMiningSnapshotInfo.setDataType(dataType);
        ret.setSnapshot(teclaMAEdgeMiningSnapshotInfo);
        return ret;
    }

    /**
     * Only code and message are carried over; the native getMsg maps to errorMessage.
     */
    public static EdgeMiningMAEdgeMiningError nativeErrorTransTecla(MAEdgeMiningError nativeError){
        EdgeMiningMAEdgeMiningError error = new EdgeMiningMAEdgeMiningError();
        error.setCode(nativeError.getCode());
        error.setErrorMessage(nativeError.getMsg());
        return error;
    }

    /**
     * Builds a "|"-joined label from four flags, always in the order Appx, MiniUse, Native, Image.
     * For example, a value with the APPX and IMAGE bits set yields "Appx|Image". Bits other than
     * these four add nothing, and a value with none of them yields an empty string.
     */
    public static String getDataTypeDescription(int dataType) {

        List<String> desc = new ArrayList<>();

        if (MAEMPageDataType.hasFlag(dataType, MAEMPageDataType.APPX)) {desc.add("Appx");}
        if (MAEMPageDataType.hasFlag(dataType, MAEMPageDataType.MINI_USE)) {desc.add("MiniUse");}
        if (MAEMPageDataType.hasFlag(dataType, MAEMPageDataType.NATIVE)) {desc.add("Native");}
        if (MAEMPageDataType.hasFlag(dataType, MAEMPageDataType.IMAGE)) {desc.add("Image");}

        return TextUtils.join("|", desc);
    }

    /**
     * 获取快照配置
     */
    public static MAEMSnapshotConfig getSnapshotConfig() {
        return snapshotConfig;
    }

    /**
     * Replaces the shared config for all later getSnapshotConfig calls. The argument is stored as
     * given, including null.
     */
    public static void setSnapshotConfig(MAEMSnapshotConfig config) {
        snapshotConfig = config;
    }

    /**
     * Compresses the text with GZIP and uploads it as "pageData.txt", returning the uploaded
     * file's cloud id. Empty or null content returns "" before any work is done. Any exception
     * during compression or upload is logged and also returns "", so callers never see a thrown
     * error from here.
     */
    public static String uploadAndGetFileId(String content, String bizKey){
        try{
            if (TextUtils.isEmpty(content)){return "";}
            long start = System.currentTimeMillis();
            byte[] bytes = compress(content);
            long end = System.currentTimeMillis();
            LoggerFactory.getTraceLogger().info(TAG, "compress cost," + (end - start));
            return uploadFileToAfts(bytes, "pageData", "txt", bizKey);
        }catch (Exception e){
            LoggerFactory.getTraceLogger().error(TAG, "uploadAndGetFileId," + e.getMessage());
            return "";
        }
    }

    // GZIP压缩函数
    public static byte[] compress(String str) throws IOException {
        // Null or empty input returns a zero-length array rather than a GZIP stream of nothing.
        // Text is encoded as UTF-8 before compression.
        if (str == null || str.isEmpty())
            return new byte[0];
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        byte[] originBytes = str.getBytes(Charset.forName("UTF-8"));
        LoggerFactory.getTraceLogger().info(TAG, "origin size: " +  originBytes.length);
        // Closing the GZIP stream through try-with-resources flushes the remaining data and writes
        // the GZIP trailer. The bytes must be read only after this block ends, or the output would
        // be truncated.
        try (GZIPOutputStream gout = new GZIPOutputStream(byteOut)) {
            gout.write(originBytes);
        }
        LoggerFactory.getTraceLogger().info(TAG, "gzip size: " +  byteOut.toByteArray().length);
        return byteOut.toByteArray();
    }

    /**
     * Uploads bytes synchronously through the multimedia file service and returns the cloud id
     * written into the request. A null or empty payload returns "" immediately.
     */
    public static String uploadFileToAfts(byte[] bytes, String fileName, String extension, String bizKey){
        try {
            if (bytes == null || bytes.length < 1) {
                return "";
            }
            long start = System.currentTimeMillis();
            // The first call resolves the service from the micro-application context and caches it
            // in the static field for every later upload.
            if (fileService == null) {
                fileService = (MultimediaFileService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(MultimediaFileService.class.getName());
            }
            APFileReq apFileReq = new APFileReq();
            apFileReq.setUploadData(bytes);
            apFileReq.setAliasFileName(fileName + "." + extension);
            // The alias is the name plus extension, for example "pageData.txt", and the file is
            // marked public.
            apFileReq.setPublic(true);
            // Success is judged only by a non-null response. The cloud id is then read back from
            // the request object, which the service fills in during the upload.
            if (fileService.upLoadSync(apFileReq, null, bizKey) != null) {
                long end = System.currentTimeMillis();
                LoggerFactory.getTraceLogger().info(TAG,"uploadFileToAfts cost," + (end - start));
                return apFileReq.getCloudId();
            }
        }catch (Exception e){
            LoggerFactory.getTraceLogger().info(TAG, "uploadFileToAfts: " + e.getMessage());
        }
        return "";
    }

    /**
     * Shared by uploadImageToAfts and buildImageUrl; whichever runs first resolves the service and
     * caches it.
     */
    private static MultimediaImageService imageService;
    /**
     * 上传图片到AFTS
     *
     * @param imageData 源图片数据
     * @param bizKey    业务标识
     * @return 上传任务的cloudId，失败时为空字符串
     */
    public static String uploadImageToAfts(byte[] imageData, String bizKey) {
        try {
            if (imageData == null || imageData.length < 1) {
                return "";
            }
            long start = System.currentTimeMillis();
            if (imageService == null) {
                imageService = (MultimediaImageService) Utils.getService(MultimediaImageService.class);
            }
            // The latch turns the callback-based upload into a bounded wait. Only onSuccess counts
            // it down, and the other callbacks do nothing.
            CountDownLatch latch = new CountDownLatch(1);
            APImageUpRequest apImageUpRequest = new APImageUpRequest();
            apImageUpRequest.fileData = imageData;
            apImageUpRequest.callback = new APImageUploadCallback() {
                // Releasing the latch lets the waiting thread return early instead of sitting out
                // the full timeout.
                @Override public void onSuccess(APImageUploadRsp rsp) {
                    latch.countDown();
                }

                @Override public void onError(APImageUploadRsp rsp, Exception e) {

                }

                @Override public void onProcess(APMultimediaTaskModel model, int progress) {

                }

                @Override public void onStartUpload(APMultimediaTaskModel model) {

                }

                @Override public void onCompressSucc(Drawable drawable) {

                }
            };
            APMultimediaTaskModel imageUploadTask = imageService.uploadImage(apImageUpRequest, bizKey);
            // The wait lasts at most 5000 ms. The return value of await is not checked, so the
            // method continues after the timeout whether or not onSuccess fired.
            latch.await(5000, TimeUnit.MILLISECONDS);
            long end = System.currentTimeMillis();
            LoggerFactory.getTraceLogger().info(TAG,"uploadImageToAfts cost," + (end - start));
            // The cloud id is read from the task model returned by uploadImage, in whatever state
            // the task is in when the wait ends.
            return imageUploadTask.getCloudId();
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().info(TAG, "uploadFileToAfts: " + e.getMessage());
            return "";
        }
    }
    /**
     * Turns a cloud id into a displayable URL with bizKey set as the business type. imageUrl
     * starts as the cloudId itself, so if the service lookup or buildUrl throws, the unchanged
     * cloudId is returned.
     */
    public static String buildImageUrl(String cloudId, String bizKey){
        String imageUrl = cloudId;
        try{
            DisplayImageOptions options = new DisplayImageOptions.Builder().build();
            options.setBizType(bizKey);
            if (imageService == null) {
                imageService = (MultimediaImageService) Utils.getService(MultimediaImageService.class);
            }
            // The result of buildUrl replaces the fallback only when the call completes without
            // throwing.
            imageUrl = imageService.buildUrl(cloudId, options, null);
        }catch (Exception e){

        }

        return imageUrl;
    }
}
