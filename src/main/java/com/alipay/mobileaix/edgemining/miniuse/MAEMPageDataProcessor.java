/*
 * Collects data about the current page for one request: mini use interactive nodes, a full DOM,
 * appx DOM, a native placeholder and a screenshot, each chosen by a flag in the config's data
 * type. process creates a fresh MAEMTaskManager around the caller's callback, preProcessTask
 * checks permissions and adds one pending task per chosen kind, and executeTask starts the
 * collections, most of which finish asynchronously. Results and errors reach the task manager
 * through taskCompleted, either from this class or from MAEMPageDataProcessor$2, $3 and $4, which
 * reach back into the taskManager field, processMiniUseData and afterProcessImage. Snapshot work
 * can be chained behind a mini use reply through MiniUseCallbackExtension, either to take the
 * image after the DOM or to fetch app state first.
 */
package com.alipay.mobileaix.edgemining.miniuse;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;
import com.alipay.mobileaix.edgemining.EdgeMiningUtil;
import com.alipay.mobileaix.edgemining.config.EdgeMiningConig;
import com.alipay.mobileaix.edgemining.miniuse.Constant.MAEMPageDataConstant;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEMPageDataType;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningError;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningImageConfig;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningPageDataConfig;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningSnapshotInfo;
import com.alipay.mobileaix.edgemining.miniuse.callback.MAEdgeMiningPageDataCallback;
import com.alipay.mobileaix.edgemining.miniuse.screenshot.ScreenshotManager;
import com.alipay.mobileaix.edgemining.miniuse.screenshot.ScreenshotScaleCalculator;
import com.alipay.mobileaix.edgemining.miniuse.screenshot.imageStrategies.ImageProcessingContext;
import com.alipay.mobileaix.edgemining.miniuse.screenshot.imageStrategies.ImageProcessingStrategyFactory;
import com.alipay.mobileaix.simulateexcutor.MAEMSimulateManager;
import com.alipay.mobileaix.simulateexcutor.common.param.CollectParam;
import com.alipay.multiplatform.phone.xriver_integration_api.api.MiniUseCommonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEMPageDataProcessor {

    private static final String TAG = "[MA_EM]MAEMPageDataProcessor";
    /**
     * Replaced on every process call and read by the callback classes when they fire; it is null
     * until process first runs.
     */
    MAEMTaskManager taskManager;

    /**
     * The five collection flags are set by preProcessTask and read by executeTask; process clears
     * them at the start of each run so a reused processor does not carry over earlier choices.
     */
    private boolean isNeedCollectMiniUseDom = false;
    private boolean isNeedCollectAppxDom = false;
    private boolean isNeedCollectNativeDom = false;
    private boolean isNeedCollectSnapshot = false;
    private boolean isNeedCollectFullDom = false;
    /**
     * Set from process once the config is known to be non-null, and passed to
     * ImageProcessingStrategyFactory to pick the image strategy.
     */
    private boolean isTecla = false;


    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public interface MiniUseCallbackExtension {
        void onSuccess(JSONObject result) throws Exception;
    }


    /**
     * Starts one collection run. The task manager is created before any check so that even a null
     * config reaches the caller's callback, as CONFIG_EXCEPTION. Example: a data type with the
     * MINI_USE and IMAGE flags leaves two pending tasks, after which executeTask starts the mini
     * use request and, depending on concurrency, the snapshot.
     */
    public void process(boolean tecla,
        MAEdgeMiningPageDataConfig config,
        MAEdgeMiningPageDataCallback callback) {
        taskManager = new MAEMTaskManager(callback);
        isNeedCollectMiniUseDom = isNeedCollectAppxDom = isNeedCollectNativeDom = isNeedCollectSnapshot = isNeedCollectFullDom = false;
        if (config == null) {
            taskManager.taskCompleted(false, MAEMPageDataConstant.CONFIG_EXCEPTION);
            return;
        }
        LoggerFactory.getTraceLogger().info(TAG, "config: " + config.toString());

        isTecla = tecla;

        int dataType = config.getDataType();
        try {
            taskManager.getTaskPerformanceInfo().put("concurrent", config.isConcurrent());
            // The context is attached to the result before any task can finish.
            taskManager.mResultData.setContext(config.getContext());

            // False means a permission check failed and has already been reported, so nothing is
            // started.
            if (!preProcessTask(dataType, taskManager)) {
                return;
            }

            LoggerFactory.getTraceLogger().debug(TAG, "total task count:" + taskManager.mPendingTasks.get());
            // Zero pending tasks means dataType carried none of the recognised flags.
            if (taskManager.mPendingTasks.get() == 0) {
                taskManager.taskCompleted(false, MAEMPageDataConstant.DATA_TYPE_CONFIG_EXCEPTION);
                return;
            }

            // 执行异步任务，需要记录各个任务耗时相关信息

            executeTask(taskManager, config);


        } catch (Exception e) {
            // Reached for exceptions thrown while checking or starting tasks; failures inside
            // asynchronous callbacks are reported by those callbacks instead.
            LoggerFactory.getTraceLogger().error(TAG, "process:", e);
            taskManager.taskCompleted(false, new MAEdgeMiningError(MAEMPageDataConstant.MINI_USE_COMMON_CODE_EXCEPTION, e.getMessage()));
        }

    }

    /**
     * Checks each requested kind against MAEMUtils.getAuthConfig and adds one pending task per
     * kind that will run. It returns false at the first denied kind after reporting that kind's
     * own not-supported error. Kinds checked earlier keep their flags and tasks, but process
     * starts nothing once this returns false.
     */
    private boolean preProcessTask(int dataType, MAEMTaskManager taskManager) {
        // 权限检查
        MAEMUtils.AuthConfig authConfig = MAEMUtils.getAuthConfig();

        if (MAEMPageDataType.hasFlag(dataType, MAEMPageDataType.APPX)) {
            if (!authConfig.canCollectAppx) {
                taskManager.taskCompleted(false, MAEMPageDataConstant.APPX_IS_NOT_SUPPORT);
                return false;
            }
            isNeedCollectAppxDom = true;
            taskManager.addTask();
        }

        if (MAEMPageDataType.hasFlag(dataType, MAEMPageDataType.MINI_USE)) {
            if (!authConfig.canCollectMiniUse) {
                taskManager.taskCompleted(false, MAEMPageDataConstant.MINIUSE_IS_NOT_SUPPORT);
                return false;
            }
            isNeedCollectMiniUseDom = true;
            taskManager.addTask();
        }
        // A full DOM is its own task only without mini use, because getMiniUseWebDomData asks for
        // fullDom in the same request when FULL_DOM is flagged; FULL_DOM has no permission check
        // of its own here.
        if (!isNeedCollectMiniUseDom){
            if (MAEMPageDataType.hasFlag(dataType, MAEMPageDataType.FULL_DOM)) {
                isNeedCollectFullDom = true;
                taskManager.addTask();
            }
        }

        if (MAEMPageDataType.hasFlag(dataType, MAEMPageDataType.NATIVE)) {
            if (!authConfig.canCollectNative) {
                taskManager.taskCompleted(false, MAEMPageDataConstant.NATIVE_IS_NOT_SUPPORT);
                return false;
            }
            isNeedCollectNativeDom = true;
            taskManager.addTask();
        }
        if (MAEMPageDataType.hasFlag(dataType, MAEMPageDataType.IMAGE)) {
            if (!authConfig.canCollectSnapshot) {
                taskManager.taskCompleted(false, MAEMPageDataConstant.SNAPSHOT_IS_NOT_SUPPORT);
                return false;
            }

            // Defaults stay in use when the remote config is empty or fails to parse; a parse
            // error is only logged.
            MAEMSnapshotConfig snapshotConfig = new MAEMSnapshotConfig();
            try {
                String snapshotConfigStr = EdgeMiningUtil.getConfig("MAEdgeMining_snapshot_config");
                if (!TextUtils.isEmpty(snapshotConfigStr)) {
                    snapshotConfig = JSON.parseObject(snapshotConfigStr, MAEMSnapshotConfig.class);
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, "get snapshotConfig exception " + e.getMessage());
            }

            LoggerFactory.getTraceLogger().info(TAG, "snapshotConfig: " + snapshotConfig.toString());
            // Stored in MAEMUtils, where getSnapshotData later reads the view filter and image
            // stitching switches.
            MAEMUtils.setSnapshotConfig(snapshotConfig);
            // 注册计算回调
            ScreenshotManager.registerCalculator(new ScreenshotManager.OnScaleUpdateListener() {
                @Override
                public void onScaleUpdate(@NonNull final ScreenshotScaleCalculator.ScaleInfo info, boolean hasBeCover, @NonNull List<Rect> uncoveredRectList) {
                    LoggerFactory.getTraceLogger().debug(TAG, "Precomputation completed, partialRect count: " + info.partialRect.size() + ", canUseFastPath: " + info.canUseFastPath
                            + ", width: " + info.width + ", height: " + info.height + ", scale: " + info.scale);
                }
            });

            isNeedCollectSnapshot = true;
            taskManager.addTask();
        }

        return true;
    }

    private void executeTask(MAEMTaskManager taskManager, MAEdgeMiningPageDataConfig config) {
        // 异步处理
        ScreenshotScaleCalculator.ScaleInfo scaleInfo = ScreenshotScaleCalculator.getOriginalSize();

        // The map from getImageConfig overrides the typed getImageInfoConfig when both are set;
        // the same rule is repeated wherever an image config is rebuilt below.
        MAEdgeMiningImageConfig imageConfig = config.getImageInfoConfig();
        if (config.getImageConfig() != null){
            JSONObject imageConfigJSON = new JSONObject(config.getImageConfig());
            imageConfig = JSON.toJavaObject(imageConfigJSON, MAEdgeMiningImageConfig.class);
        }

        // Without a snapshot the original size is kept, since getMiniUseWebDomData still builds
        // its coordinate system from it.
        if (isNeedCollectSnapshot && imageConfig != null){
            scaleInfo = ScreenshotScaleCalculator.getConfigSize(scaleInfo, imageConfig);
        }

        // Example: MINI_USE and IMAGE with concurrent true start the request and take the snapshot
        // immediately; with concurrent false the snapshot waits for the mini use reply.
        if (isNeedCollectMiniUseDom) {
            boolean isNeedConcurrent = config.isConcurrent(); // 是否快照并发

            // The snapshot flag and concurrency choice are passed on so the reply's follow-up
            // knows whether it must start the snapshot itself.
            getMiniUseWebDomData(isNeedCollectSnapshot, isNeedConcurrent, config, scaleInfo);
            if (isNeedConcurrent) {
                getSnapshotData(imageConfig, scaleInfo);
            }

        } else {
            // Without mini use, the snapshot may still need app state first; collectSnapshotData
            // decides that.
            if (isNeedCollectSnapshot) {
                collectSnapshotData(config, scaleInfo);
            }
        }

        if (isNeedCollectFullDom){
            getFullDomData(config);
        }

        if (isNeedCollectAppxDom) {
            getAppxWebDomData(config.getAppxDomContentScope());
        }

        if (isNeedCollectNativeDom) {
            // Completes synchronously, so it is counted in the same run as the asynchronous tasks.
            getNativeDomData(taskManager);
        }
    }

    /**
     * Requests only the full DOM, with no coordinate system and no follow-up; processMiniUseData
     * stores the reply as a file id or inline string depending on extraConfig.
     */
    private void getFullDomData(MAEdgeMiningPageDataConfig config){
        LoggerFactory.getTraceLogger().info(TAG, "start to getFullDomData, pageNodeId: " + config.getPageNodeId());
        JSONObject cfg = new JSONObject();
        cfg.put("fullDom", true);

        JSONObject params = MAEMUtils.buildMiniUseParams(cfg, null, "visible");
        sendMiniUseRequest("getFullDomData", params, config,null);

    }

    /**
     * Decides whether the snapshot must wait for app state and UEP info. attachContext comes from
     * the typed image info config when that is present, otherwise from the image config map. A map
     * value that is not a Boolean throws here, and process reports it as
     * MINI_USE_COMMON_CODE_EXCEPTION.
     */
    private void collectSnapshotData(MAEdgeMiningPageDataConfig config, ScreenshotScaleCalculator.ScaleInfo scaleInfo) {
        boolean isNeedAppStateAndPageeUEPInfo = false;

        if (config.getImageInfoConfig() != null){
            isNeedAppStateAndPageeUEPInfo = config.getImageInfoConfig().isAttachContext();
        } else if (config.getImageConfig() != null && config.getImageConfig().containsKey("attachContext")){
            isNeedAppStateAndPageeUEPInfo = (boolean) config.getImageConfig().get("attachContext");
        }

        if (isNeedAppStateAndPageeUEPInfo){
            getAppStateAndSnapshot(config, scaleInfo);
        } else {
            MAEdgeMiningImageConfig imageConfig = config.getImageInfoConfig();

            if (config.getImageConfig() != null){
                JSONObject imageConfigJSONObj = new JSONObject(config.getImageConfig());
                imageConfig = JSON.toJavaObject(imageConfigJSONObj, MAEdgeMiningImageConfig.class);
            }
            getSnapshotData(imageConfig, scaleInfo);
        }
    }


    /**
     * Asks mini use for interactive nodes, app state and page UEP info in one request, adding the
     * full DOM when FULL_DOM is flagged. The mode is visible unless extraConfig sets miniUseMode,
     * and the coordinate system is built from scaleInfo.
     */
    private void getMiniUseWebDomData(boolean needSnapshot, boolean concurrent, MAEdgeMiningPageDataConfig config, ScreenshotScaleCalculator.ScaleInfo scaleInfo) {
        LoggerFactory.getTraceLogger().info(TAG, "start to getMiniUseWebDomData, pageNodeId: " + config.getPageNodeId());

        JSONObject cfg = new JSONObject();
        // 增加按照类型获取的配置信息
        cfg.put("interactiveNodes", true);
        cfg.put("appState", true);
        cfg.put("pageUEPInfo", true);
        if (MAEMPageDataType.hasFlag(config.getDataType(), MAEMPageDataType.FULL_DOM)) {
            cfg.put("fullDom", true);
        }

        String miniUseMode = "visible";

        if (config.getExtraConfig() != null && config.getExtraConfig().containsKey("miniUseMode")){
            miniUseMode = config.getExtraConfig().getString("miniUseMode");
        }

        JSONObject params = MAEMUtils.buildMiniUseParams(cfg, MAEMUtils.buildCorSys(scaleInfo), miniUseMode);
        // The follow-up starts the snapshot only when one is needed and not already started
        // concurrently by executeTask, so the image is taken after the reply has been stored.
        sendMiniUseRequest("getMiniUseWebDomData", params, config, result -> {
            if (needSnapshot) {
                if (!concurrent) {

                    MAEdgeMiningImageConfig imageConfig = config.getImageInfoConfig();
                    if (config.getImageConfig() != null){
                        JSONObject imageConfigJSONObj = new JSONObject(config.getImageConfig());
                        imageConfig = JSON.toJavaObject(imageConfigJSONObj, MAEdgeMiningImageConfig.class);
                    }
                    getSnapshotData(imageConfig, scaleInfo);
                }
            }
        });
    }


    /**
     * Fetches app state and UEP info, then takes the snapshot from the follow-up once that reply
     * has been accepted.
     */
    private void getAppStateAndSnapshot(MAEdgeMiningPageDataConfig config, ScreenshotScaleCalculator.ScaleInfo scaleInfo) {
        LoggerFactory.getTraceLogger().info(TAG, "start to getAppState");

        JSONObject cfg = new JSONObject();
        cfg.put("appState", true);
        cfg.put("pageUEPInfo", true);

        JSONObject params = MAEMUtils.buildMiniUseParams(cfg, null, "visible");
        // preProcessTask counted one task for IMAGE, but this path reports twice, once for the app
        // state reply and once for the image, so a second task is added before sending.
        taskManager.addTask();
        sendMiniUseRequest("getAppState", params,config, result -> {
            MAEdgeMiningImageConfig imageConfig = config.getImageInfoConfig();
            if (config.getImageConfig() != null){
                JSONObject imageConfigJSONObj = new JSONObject(config.getImageConfig());
                imageConfig = JSON.toJavaObject(imageConfigJSONObj, MAEdgeMiningImageConfig.class);
            }

            getSnapshotData(imageConfig, scaleInfo);
        });
    }

    /**
     * Wraps params into a runTool get_view_state request for the config's page node and session,
     * then sends it with a MAEMPageDataProcessor$2 callback that times the call and runs callbackE
     * after success. The session id is empty when the config has no context.
     */
    private void sendMiniUseRequest(String method, JSONObject params, MAEdgeMiningPageDataConfig config, MiniUseCallbackExtension callbackE) {
        long startTime = System.currentTimeMillis();
        JSONObject requestParams = MAEMUtils.buildMiniuseRequestInfo("runTool", "get_view_state", params,
                config.getPageNodeId(),
                config.getContext() != null ?  (String)config.getContext().get("sessionId") : "");

        MiniUseCommonService miniUseService = ComponentService.get(MiniUseCommonService.class);
        // A missing service and an unavailable one are both reported as MINI_USE_IS_UNAVAILABLE,
        // differing only in the message.
        if (miniUseService == null) {
            taskManager.taskCompleted(false, new MAEdgeMiningError(MAEMPageDataConstant.MINI_USE_IS_UNAVAILABLE, "MiniUseCommonService is null"));
            return;
        }

        if (!miniUseService.miniUseServiceAvailable()) {
            taskManager.taskCompleted(false, MAEMPageDataConstant.MINI_USE_IS_UNAVAILABLE);
            return;
        }

        miniUseService.sendMessageToMiniUse(requestParams, new MAEMPageDataProcessor$2(this, startTime, method, config, callbackE));
    }


    /**
     * Collects the appx DOM through MAEMSimulateManager under the miniuse key, with the result
     * handled by MAEMPageDataProcessor$3.
     */
    private void getAppxWebDomData(Map<String, Object> contentScope) {
        LoggerFactory.getTraceLogger().info(TAG, "start to getAppxWebDomData");

        long startTime = System.currentTimeMillis();

        Map<String, Object> scope = contentScope;

        // A null or empty scope falls back to MAEMUtils.createDefaultAppxScope.
        if (contentScope == null || contentScope.isEmpty()){
            scope = MAEMUtils.createDefaultAppxScope("");
        }
        CollectParam collectParam = new CollectParam();
        collectParam.setContentScope(new JSONObject(scope));

        EdgeMiningConig config = EdgeMiningManager.getConfig();
        // A null global config lets the call proceed; a present one must have both isEnabled and
        // isNewMiningEnabled, or APPX_IS_NOT_SUPPORT is reported.
        if (config != null){
            if (!config.isEnabled() || !config.isNewMiningEnabled()){
                taskManager.taskCompleted(false, new MAEdgeMiningError(MAEMPageDataConstant.APPX_IS_NOT_SUPPORT, "globeConfig is not config"));
                return;
            }
        }

        MAEMSimulateManager.getInstance().getDomData("miniuse", collectParam, new MAEMPageDataProcessor$3(this, startTime));

    }

    /**
     * Takes the screenshot in one of two ways chosen by the global snapshot config: a synchronous
     * single capture of all windows, or an asynchronous stitched capture that reports through
     * MAEMPageDataProcessor$4. Both paths end in afterProcessImage, and any exception while
     * starting is reported as SNAPSHOT_FAILED.
     */
    private void getSnapshotData(MAEdgeMiningImageConfig imageConfig, ScreenshotScaleCalculator.ScaleInfo scaleInfo) {
        LoggerFactory.getTraceLogger().info(TAG, "start to getSnapshotData");
        long startTime = System.currentTimeMillis();

        try {
            // A null scaleInfo means no screen size was obtained, so capture is not attempted.
            if (scaleInfo == null){
                taskManager.taskCompleted(false, new MAEdgeMiningError(MAEMPageDataConstant.SNAPSHOT_FAILED, "scaleInfo is null, check activity status"));
                return;
            }

            List<String> viewTagBlackList = new ArrayList<>();

            // The typed viewTagBlackList wins; the ext entry is used only when it is a List, and
            // otherwise the list stays empty.
            if (imageConfig != null && imageConfig.getViewTagBlackList() != null){
                viewTagBlackList = imageConfig.getViewTagBlackList();
            } else if (imageConfig != null && imageConfig.getExt() != null){
                Map<String, Object> ext = imageConfig.getExt();
                if (ext != null && ext.containsKey("viewTagBlackList") && ext.get("viewTagBlackList") instanceof List){
                    viewTagBlackList = (List)ext.get("viewTagBlackList");
                }
            }

            boolean isOpenCanvasOmit = MAEMUtils.getSnapshotConfig().isViewFilterModeEnable();// 本地标记，用于Canvas优化

            if (!MAEMUtils.getSnapshotConfig().isImageStitchingModeEnable()) { // 单截屏，默认兜底
                Bitmap image;
                String snapshotType = "normalMode";

                // Windows are skipped by tag only when view filter mode is on and the list is
                // non-empty; snapshotType records which path ran.
                if (isOpenCanvasOmit && viewTagBlackList != null && !viewTagBlackList.isEmpty()) {
                    image = ScreenshotManager.captureAllWindowsSkippingByTagList(viewTagBlackList, scaleInfo);
                    snapshotType = "canvasOmitMode";
                } else {
                    image = ScreenshotManager.captureAllWindowsSkippingByTagList(null, scaleInfo);
                }

                long originSnapshotCost = System.currentTimeMillis() - startTime;
                LoggerFactory.getTraceLogger().info(TAG, "originSnapshotCost:" + originSnapshotCost);
                taskManager.getTaskPerformanceInfo().put("originSnapshotCost", originSnapshotCost);
                afterProcessImage(image, imageConfig, scaleInfo, snapshotType, startTime);
            } else { // 长截屏
                // 长截屏也设置黑名单时需判断是否重新裁剪Canvas

                if (!isOpenCanvasOmit){
                    // With filtering off the stitched capture gets null, as the single capture
                    // does in the same case.
                    viewTagBlackList = null;
                }
                ScreenshotManager.captureWithSurfaceNoTarget(viewTagBlackList, scaleInfo, new MAEMPageDataProcessor$4(this, startTime, imageConfig, scaleInfo));
            }

        } catch (Exception e) {
            LoggerFactory.getTraceLogger().info(TAG, "getSnapshotData, Exception: " + e.getMessage());
            taskManager.taskCompleted(false, new MAEdgeMiningError(MAEMPageDataConstant.SNAPSHOT_FAILED, e.getMessage()));
        }
    }

    /**
     * Turns a captured bitmap into the snapshot result. It builds the snapshot info, runs the
     * strategy chosen by the config's data type and isTecla, stores the info and timings, and
     * reports success. imageConfig must be non-null here: a null one throws and is reported as
     * SNAPSHOT_FAILED, like any strategy failure.
     */
    final void afterProcessImage(Bitmap bitmap, MAEdgeMiningImageConfig imageConfig, ScreenshotScaleCalculator.ScaleInfo scaleInfo, String snapshotType, long start) {
        if (bitmap == null) {
            taskManager.taskCompleted(false, new MAEdgeMiningError(MAEMPageDataConstant.SNAPSHOT_FAILED, "image is null"));
            return;
        }

        try {
            MAEdgeMiningSnapshotInfo snapshotInfo = createSnapshotInfo(imageConfig, scaleInfo, snapshotType);
            String dataType = imageConfig.getDataType();
            ImageProcessingContext context = new ImageProcessingContext(
                    taskManager,
                    imageConfig.getFormat(),
                    imageConfig.getAftsBizKey(),
                    imageConfig.getQuality());

            ImageProcessingStrategyFactory.getStrategy(dataType, isTecla).processImage(bitmap, snapshotInfo, context);
            taskManager.updateSnapshotInfo(snapshotInfo);
            taskManager.getTaskPerformanceInfo().put("imgHeight", imageConfig.getHeight());
            taskManager.getTaskPerformanceInfo().put("imgScale", imageConfig.getScale());
            // snapshotCost counts from the start of getSnapshotData, so it covers capture plus
            // processing, unlike originSnapshotCost.
            taskManager.getTaskPerformanceInfo().put("snapshotCost", System.currentTimeMillis() - start);
            LoggerFactory.getTraceLogger().info(TAG, "getSnapshotData, cost: " + (System.currentTimeMillis() - start));
            taskManager.taskCompleted(true, null);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "afterProcessImage:", e);
            taskManager.taskCompleted(false, new MAEdgeMiningError(MAEMPageDataConstant.SNAPSHOT_FAILED, e.getMessage()));
        }
    }

    /**
     * Size and scale come from scaleInfo, which getSnapshotData has already checked for null;
     * format, quality, data type and biz key are copied only when imageConfig is present.
     */
    private MAEdgeMiningSnapshotInfo createSnapshotInfo(MAEdgeMiningImageConfig imageConfig, ScreenshotScaleCalculator.ScaleInfo scaleInfo, String snapshotType) {
        MAEdgeMiningSnapshotInfo snapshotInfo = new MAEdgeMiningSnapshotInfo();
        snapshotInfo.setWidth(scaleInfo.width);
        snapshotInfo.setHeight(scaleInfo.height);
        snapshotInfo.setScale(scaleInfo.scale);
        snapshotInfo.setSnapshotType(snapshotType);

        if (imageConfig != null) {
            snapshotInfo.setFormat(imageConfig.getFormat());
            snapshotInfo.setQuality(imageConfig.getQuality());
            snapshotInfo.setDataType(imageConfig.getDataType());
            snapshotInfo.setAftsBizKey(imageConfig.getAftsBizKey());
        }

        return snapshotInfo;
    }

    /**
     * Checks a mini use reply in order: null, then an isError flag, then success with a data key,
     * reporting a failure and returning false at the first miss. On success it copies whichever of
     * interactiveNodes, fullDom, appState, pageUEPInfo and snapshotId are present, reports success
     * and returns true, which lets MAEMPageDataProcessor$2 run the follow-up. Any exception is
     * reported as MINI_USE_COMMON_CODE_EXCEPTION and returns false.
     */
    final boolean processMiniUseData(MAEMTaskManager taskManager, MAEdgeMiningPageDataConfig config, JSONObject result) {

        try {
            if (result == null) {
                taskManager.taskCompleted(false, new MAEdgeMiningError(MAEMPageDataConstant.MINI_USE_IS_UNAVAILABLE, "result is null"));
                return false;
            }

            if (result.containsKey("isError") && result.getBoolean("isError")) {
                taskManager.taskCompleted(false, new MAEdgeMiningError(MAEMPageDataConstant.MINI_USE_IS_UNAVAILABLE, result.containsKey("errorMessage") ? result.getString("errorMessage") : ""));
                return false;
            }

            // A missing success key counts as false, so such a reply ends in the data is null
            // failure below.
            boolean success = result.containsKey("success") ? result.getBoolean("success") : false;

            if (success && result.containsKey("data")) {
                JSONObject data = result.getJSONObject("data");
                if (data != null && data.containsKey("interactiveNodes")) {
                    taskManager.mResultData.getContent().setMiniUse(data.getJSONObject("interactiveNodes"));
                }

                // The full DOM is uploaded and only its file id kept unless extraConfig sets
                // fullDomReturnAsAftsId to false, which stores the raw string instead. With no
                // extraConfig, or one without that key, it is uploaded with fullDomAftsBizKey or
                // an empty biz key.
                if (data != null && data.containsKey("fullDom")){
                    String fullDom = data.getString("fullDom");

                    JSONObject extraConfig = config.getExtraConfig();
                    if (extraConfig != null){
                        boolean isReturnAsAftsId = true;
                        if (extraConfig.containsKey("fullDomReturnAsAftsId")){
                            isReturnAsAftsId = extraConfig.getBoolean("fullDomReturnAsAftsId");
                        }

                        if (isReturnAsAftsId){
                            long startTime = System.currentTimeMillis();
                            String aftsBizKey = "";
                            if (extraConfig.containsKey("fullDomAftsBizKey")){
                                aftsBizKey = extraConfig.getString("fullDomAftsBizKey");
                            }

                            // The upload runs inside this call, so its time, recorded as
                            // getFullDomIDCost, adds to the reply's handling.
                            taskManager.mResultData.getContent().setFullDomId(MAEMUtils.uploadAndGetFileId(fullDom, aftsBizKey));
                            long getFullDomIDCost = System.currentTimeMillis() - startTime;
                            taskManager.getTaskPerformanceInfo().put("getFullDomIDCost", getFullDomIDCost);
                            LoggerFactory.getTraceLogger().info(TAG, "getFullDomIDCost:" + getFullDomIDCost);
                        } else {
                            taskManager.mResultData.getContent().setFullDom(fullDom);
                        }
                    } else {

                        // 判断走ID返回
                        long startTime = System.currentTimeMillis();

                        taskManager.mResultData.getContent().setFullDomId(MAEMUtils.uploadAndGetFileId(fullDom, ""));
                        long getFullDomIDCost = System.currentTimeMillis() - startTime;
                        taskManager.getTaskPerformanceInfo().put("getFullDomIDCost", getFullDomIDCost);

                    }

                }

                if (data != null && data.containsKey("appState")) {
                    taskManager.updateAppState(data.getJSONObject("appState"));
                }

                if (data != null && data.containsKey("pageUEPInfo")) {
                    // processUEPInfo renames and narrows the UEP keys before they are stored.
                    taskManager.updateUepInfo(processUEPInfo(data.getJSONObject("pageUEPInfo")));
                }

                if (data != null && data.containsKey("snapshotId")) {
                    String snapshotId = data.getString("snapshotId");
                    taskManager.mResultData.setSnapshotId(snapshotId);
                }

                taskManager.taskCompleted(true, null);
            } else {
                // Reached when success is false or the data key is absent; a data key holding null
                // still passes above and reports success with nothing stored.
                taskManager.taskCompleted(false, new MAEdgeMiningError(MAEMPageDataConstant.MINI_USE_IS_UNAVAILABLE, "data is null"));
                return false;
            }

            LoggerFactory.getTraceLogger().info(TAG, "getMiniUseWebDomData, result: " + result.toJSONString());
            return true;
        } catch (Exception e) {
            taskManager.taskCompleted(false, new MAEdgeMiningError(MAEMPageDataConstant.MINI_USE_COMMON_CODE_EXCEPTION, e.getMessage()));
            LoggerFactory.getTraceLogger().debug(TAG, "processMiniUseData exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Copies the four known UEP keys as strings, renaming subPageToken to pageToken and dropping
     * any others; a null input gives an empty object. Example: {subPageToken:"a", sceneToken:"b",
     * extra:1} becomes {pageToken:"a", sceneToken:"b"}.
     */
    private JSONObject processUEPInfo(JSONObject input) {
        JSONObject result = new JSONObject();
        if (input == null) {
            return result;
        }

        if (input.containsKey("subPageToken")) {
            result.put("pageToken", input.getString("subPageToken"));
        }

        if (input.containsKey("pageSeq")) {
            result.put("pageSeq", input.getString("pageSeq"));
        }

        if (input.containsKey("sceneToken")) {
            result.put("sceneToken", input.getString("sceneToken"));
        }

        if (input.containsKey("sessionSeq")) {
            result.put("sessionSeq", input.getString("sessionSeq"));
        }
        return result;
    }

    /**
     * Stores an empty nativeUse map and completes the task at once as successful, with
     * TOOL_NOT_SUPPORT attached.
     */
    private void getNativeDomData(MAEMTaskManager taskManager) {
        taskManager.mResultData.getContent().setNativeUse(new HashMap<String, Object>());
        taskManager.taskCompleted(true, MAEMPageDataConstant.TOOL_NOT_SUPPORT);
    }
    /**
     * Runs after the caller's callback. The processor attaches no view of its own for a run, so there is no
     * view to take off the page; it only logs the end of the run.
     */
    public void removeView(boolean tecla, MAEdgeMiningPageDataConfig config) {
        // onScreen is logged as false when config is null.
        LoggerFactory.getTraceLogger().info(TAG, "removeView, tecla: " + tecla + ", onScreen: " + (config != null && config.isOnScreen()));
    }

    /**
     * Returns the manager from the latest process call, or null before the first call.
     */
    public MAEMTaskManager getTaskManager() {
        return taskManager;
    }
}
