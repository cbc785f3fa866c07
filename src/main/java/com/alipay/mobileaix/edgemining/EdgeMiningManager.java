/*
 * Singleton entry point for edge content mining: it loads a config, builds the mining services and
 * tasks, and answers config queries from pages. init must run first, because it creates the
 * services, reads the config, registers tasks for each listed id and sets the cube and native
 * flags that later gate getEdgeMiningConfig, getNativeMiningConfig and native collection. The
 * query methods return JSON objects whose enabled flag defaults to false, and stay false on a
 * low-end device (isCircuit), on a disabled config or on a thrown error. Almost all state is
 * static and shared. Cube results are cached by app, page and spm, and Dom results by app id;
 * getSimpleEdgeMiningConfig reads the Dom cache.
 */
package com.alipay.mobileaix.edgemining;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.degrade.GradeBizName;
import com.alipay.mobile.framework.degrade.GradeReqInfo;
import com.alipay.mobile.framework.degrade.TaskGradeController;
import com.alipay.mobile.framework.degrade.TaskGradeListener;
import com.alipay.mobile.framework.degrade.TaskStrategyInfo;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.monitor.track.spm.PageInfo;
import com.alipay.mobile.monitor.track.spm.SpmTrackIntegrator;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobileaix.edgemining.agent.ActManagerListener;
import com.alipay.mobileaix.edgemining.config.EdgeMiningConig;
import com.alipay.mobileaix.edgemining.config.EdgeMiningContentDiscoveryListener;
import com.alipay.mobileaix.edgemining.config.TaskConfig;
import com.alipay.mobileaix.edgemining.indexingalipay.IndexingAlipayTask;
import com.alipay.mobileaix.edgemining.nativeTask.EdgeMiningConfigCallBack;
import com.alipay.mobileaix.edgemining.nativeTask.NativeTask;
import com.alipay.mobileaix.edgemining.nativeTask.PageDataTask;
import com.alipay.mobileaix.edgemining.service.DomMiningService;
import com.alipay.mobileaix.edgemining.service.EdgeMiningIPCHelper;
import com.alipay.mobileaix.edgemining.service.EdgeMiningService;
import com.alipay.mobileaix.edgemining.service.NativeMiningService;
import com.alipay.mobileaix.edgemining.service.SnapshotService;
import com.alipay.mobileaix.edgemining.snapshot.SnapShotTask;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 端内容理解管理类，端内容理解系统的入口类
 *
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class EdgeMiningManager {
    private static final String TAG = "Active_MiningEdgeMiningManager";
    private static DomMiningService domMiningService;
    private static NativeMiningService nativeService;
    private static SnapshotService snapshotService;
    /**
     * Default instance so that isEnabled calls made before init have an object to read; init
     * replaces it with the result of getConfig.
     */
    private static EdgeMiningConig edgeMiningConig = new EdgeMiningConig();
    private static IndexingAlipayTask indexingAlipayTask;
    private static SnapShotTask snapShotTask;
    private static PageDataTask cubeDataTask;
    /**
     * Filled lazily by isCircuit; null means the grade controller has not been asked yet, and
     * after one answer it is never asked again.
     */
    private static String deviceLevel = null;
    /**
     * Maps a biz name to its listener; filled by registerContentDiscoveryAdaptor and read by
     * getNativeBizConfig, with the last registration for a name winning.
     */
    private static Map<String, EdgeMiningContentDiscoveryListener> listenerHashMap = new HashMap<>();
    private static NativeTask nativeTask;
    /**
     * Both flags are set to true by the auto-register methods when the config lists at least one
     * id, and the shown code never resets them.
     */
    private static boolean isNativeTaskEnable = false;
    private static boolean isCubeTaskEnable = false;
    /**
     * Keyed by appID + pageName + spmRef as one concatenated string; the shown code only adds
     * entries.
     */
    public static Map<String, JSONObject> collectCache = new HashMap<>();

    /**
     * Last getDomMiningConfig result per app id, which getSimpleEdgeMiningConfig uses to decide
     * whether a page is worth mining.
     */
    public static Map<String, JSONObject> domConfigCache = new HashMap<>();
    private static ActManagerListener mActManagerListener;


    /**
     * Runs once per instance: hasInited is checked and set under the lock on this. The steps
     * depend on their order: the services must exist before register and the auto-register calls
     * use them, the config must be loaded before the auto-register methods read it, and native
     * collection starts only after autoRegisterNativeTasks has had a chance to set its flag.
     */
    public void init() {
        synchronized (this) {
            if (hasInited) {
                return;
            }
            try {
                Log.i(TAG, "EdgeMiningManager:init");
                indexingAlipayTask = IndexingAlipayTask.getInstance();
                snapShotTask = new SnapShotTask();
                cubeDataTask = PageDataTask.getInstance();
                nativeTask = new NativeTask();
                domMiningService = new DomMiningService();
                nativeService = new NativeMiningService();
                snapshotService = new SnapshotService();
                // Later steps read the static field, so the loaded config must be in place before
                // registration.
                edgeMiningConig = getConfig();
                EdgeMiningDataCenter.getInstance().registerDataReceiver(edgeMiningConig);
                register(indexingAlipayTask);
                autoRegisterIATasks();
                autoRegisterSnapShotTasks();
                autoRegisterCubeTasks();
                autoRegisterNativeTasks();
                if(isNativeTaskEnable){
                    EMNativeCollectManager.getInstance().init();
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, "EdgeMiningManager init:", e);
            }
            // Set outside the try block, so an init that throws partway is still marked done and
            // is not retried.
            hasInited = true;
        }
    }


    /**
     * Binds the IPC service early with the application context; it does not depend on init.
     */
    public void preInitLite() {
        EdgeMiningIPCHelper.preBindIpcService(ContextHolder.getContext());
    }


    public NativeMiningService getNativeService() {
        return nativeService;
    }


    /**
     * Registers the shared indexingAlipayTask with the Dom service once per configured task id. A
     * null id list throws inside the loop, and the error is caught and logged.
     */
    private static void autoRegisterIATasks() {
        try {
            if (edgeMiningConig.isEnabled()) {
                List<String> taskIds = edgeMiningConig.getDomTasks();
                for (String taskId : taskIds) {
                    domMiningService.autoRegister(taskId, indexingAlipayTask, edgeMiningConig, false);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    private static void autoRegisterSnapShotTasks() {
        try {
            if (edgeMiningConig.isEnabled()) {
                List<String> taskIds = edgeMiningConig.getSnapShotTasks();
                for (String taskId : taskIds) {
                    snapshotService.autoRegister(taskId, snapShotTask, edgeMiningConig, false);
                    Log.i(TAG, "autoRegisterSnapShotTasks:" + taskId);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    /**
     * The flag is set before the loop, so it stays true even if one registration throws. A null
     * list passes the size check, fails at the loop, and that failure is caught.
     */
    private static void autoRegisterCubeTasks() {
        try {
            if (edgeMiningConig.isEnabled()) {
                List<String> taskIds = edgeMiningConig.getCubeTasks();
                if (taskIds != null && taskIds.size() > 0) {
                    isCubeTaskEnable = true;
                    LoggerFactory.getTraceLogger().info(TAG, "isCubeTaskEnable true");
                }
                for (String taskId : taskIds) {
                    nativeService.autoRegister(taskId, cubeDataTask, edgeMiningConig, false);
                    Log.i(TAG, "autoRegisterCubeTasks:" + taskId);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }


    /**
     * Same pattern as the Cube registration, but it registers nativeTask and sets
     * isNativeTaskEnable, which init then reads to start native collection.
     */
    private static void autoRegisterNativeTasks() {
        try {
            if (edgeMiningConig.isEnabled()) {
                List<String> taskIds = edgeMiningConig.getNativeTasks();
                if (taskIds != null && taskIds.size() > 0) {
                    isNativeTaskEnable = true;
                    LoggerFactory.getTraceLogger().info(TAG, "isNativeTaskEnable true");
                }
                for (String taskId : taskIds) {
                    nativeService.autoRegister(taskId, nativeTask, edgeMiningConig, false);
                    Log.i(TAG, "autoRegisterNativeTasks:" + taskId);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    /**
     * Holder idiom: the instance is created when SingletonHolder is first loaded, and the JVM's
     * class initialization makes that creation happen once.
     */
    public static EdgeMiningManager getInstance() {
        return SingletonHolder.instance;
    }

    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public static class SingletonHolder {
        private static EdgeMiningManager instance = new EdgeMiningManager();
    }

    /**
     * Returns false only for a null task, an empty name, a null type or a thrown error. A valid
     * task of any other type, or one that arrives while the config is disabled, returns true
     * without being handed to any service.
     */
    private static boolean register(EdgeMiningTask task) {
        try {
            if (task == null || TextUtils.isEmpty(task.getTaskName()) || task.getTaskType() == null) {
                LoggerFactory.getTraceLogger().error(TAG, "task name or type invalid");
                return false;
            }
            if (task.getTaskType() == EdgeMiningTask.EdgeMiningType.Dom && edgeMiningConig.isEnabled()) {
                domMiningService.register(task, edgeMiningConig);
            }

            if (task.getTaskType() == EdgeMiningTask.EdgeMiningType.Cube && edgeMiningConig.isEnabled()) {
                nativeService.register(task, edgeMiningConig);
            }

            if (task.getTaskType() == EdgeMiningTask.EdgeMiningType.Snapshot && edgeMiningConig.isEnabled()) {
                snapshotService.register(task, edgeMiningConig);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "register error:", e);
            return false;
        }
        return true;
    }

    /**
     * Only Dom and Snapshot data are routed; data of other types is ignored silently. The low-end
     * check runs before any routing.
     */
    public void onDataReceived(EdgeMiningTask.EdgeMiningType type, Object object) {
        if (type == null) {
            return;
        }
        try {
            if (isCircuit()) {
                LoggerFactory.getTraceLogger().error(TAG, "onDataReceived:isCircuit true");
                return;
            }
            if (type == EdgeMiningTask.EdgeMiningType.Dom && edgeMiningConig.isEnabled()) {
                domMiningService.onDataReceived(object);
            }

            if (type == EdgeMiningTask.EdgeMiningType.Snapshot && edgeMiningConig.isEnabled()) {
                snapshotService.onDataReceived(object);
            }

        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "onDataReceived error:", e);
        }
    }

    /**
     * 简单的配置检查
     * true 配置开启
     * false 配置关闭
     */
    public boolean getSimpleEdgeMiningConfig(String appId, String pageName) {
        // Returns true when the app id has no cached Dom config, so pages never queried default to
        // on, and also when the cached config has enabled set to true. Otherwise it returns true
        // as soon as any task config's extract range covers appId and pageName. For example, a
        // cached {"enabled":false} for app A, together with one task whose range includes A and
        // page P, gives true for (A, P). It returns false only when no range matches or the scan
        // throws.
        JSONObject domConfig;
        synchronized (this) {
            if (domConfigCache == null || domConfigCache.isEmpty() || !domConfigCache.containsKey(appId)) {
                return true;
            }
            domConfig = domConfigCache.get(appId);
        }
        if (domConfig != null && domConfig.containsKey("enabled") && domConfig.getBoolean("enabled")) {
            return true;
        }
        try {
            //判断extractRanges范围
            Map<String, TaskConfig> taskConfigMap = EdgeMiningService.taskConfigMap;
            // Stops at the first task whose range matches; each non-matching task only logs.
            for (String taskIdKey : taskConfigMap.keySet()) {
                TaskConfig taskConfig = taskConfigMap.get(taskIdKey);
                if (!EdgeMiningService.isInExtractRange(null, null, appId, pageName, taskConfig)) {
                    LoggerFactory.getTraceLogger().error(TAG, appId + ", not in extract range");
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "getSimpleEdgeMiningConfig failed >> " + e);
        }
        return false;
    }


    /**
     * Called by EdgeMiningConfigTask on a background thread. It checks the cache before the
     * low-end check, so a cached answer is returned even after the device level is known.
     */
    final JSONObject getCubeEdgeMiningConfig() {
        if (EdgeMiningService.taskMap == null || EdgeMiningService.taskMap.size() <= 0) {
            LoggerFactory.getTraceLogger().error(TAG, "no task");
            //返回false
            JSONObject result = new JSONObject();
            result.put("enabled", false);
            return result;
        }
        // The app id comes from the logging context's storage parameters, and the spm comes from
        // the page monitor's current page.
        String appID = LoggerFactory.getLogContext().getStorageParam("appID");
        PageInfo pageInfo = SpmTrackIntegrator.getInstance().getPageMonitorCurrentPageInfo();
        String cacheKey = null;
        String spmRef = null;
        if (pageInfo != null) {
            spmRef = pageInfo.spm;
        }
        String pageName = null;
        // pageName stays null when there is no top activity or it has been collected.
        WeakReference<Activity> topActivityRef = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity();
        if (topActivityRef != null) {
            Activity activity = topActivityRef.get();
            if (activity != null) {
                pageName = activity.getComponentName().getClassName();
            }
        }
        // Null parts become the text "null": appID "A", no page and spm "a.b" give the key
        // "Anulla.b".
        cacheKey = appID + pageName + spmRef;
        if (collectCache.containsKey(cacheKey)) {
            Log.i(TAG, "take pageInfoKey cache:key:" + cacheKey + ",value:" + collectCache.get(cacheKey));
            return collectCache.get(cacheKey);
        }
        LoggerFactory.getTraceLogger().info(TAG, "pageInfoKey cache is empty");
        JSONObject nativeResult = new JSONObject();
        nativeResult.put("enabled", false);

        try {
            // The disabled answer is cached too, so later calls with the same key return it from
            // the cache.
            if (isCircuit()) {
                LoggerFactory.getTraceLogger().error(TAG, "getNativeMiningConfig:isCircuit true");
                //缓存空配置
                collectCache.put(cacheKey, nativeResult);
                return nativeResult;
            }
            if (edgeMiningConig.isEnabled()) {
                JSONObject nativeParams = new JSONObject();
                nativeParams.put("appId", appID);
                nativeParams.put("spm", spmRef);
                nativeParams.put("pageName", pageName);
                nativeParams.put("type", EdgeMiningTask.EdgeMiningType.Cube.name());
                nativeResult = nativeService.getEdgeMiningConfig(nativeParams, false);
            } else {
                Log.i(TAG, "NativeMining not enable");
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "getNativeMiningConfig error:", e);
        }
        // For the singleton, getInstance() is the same object that init, getSimpleEdgeMiningConfig
        // and getDomMiningConfig lock on with this.
        synchronized (getInstance()) {
            collectCache.put(cacheKey, nativeResult);
        }
        return nativeResult;
    }

    /**
     * 判断低端机 目前mobileaix内部使用的分档是low和high
     */
    public boolean isCircuit() {
        // Only applies when the config turns on low-device control. A null strategy counts as
        // "high", and only the exact string "low" trips the circuit: a strategy of "middle"
        // returns false.
        if (edgeMiningConig.isLowDeviceControl()) {
            //加入低端机策略
            if (deviceLevel == null) {
                GradeReqInfo reqInfo = new GradeReqInfo(GradeBizName.MOBILEAIX, "mobileaix_degrade_scene_list_all");
                // The listener's callbacks are empty, so only the returned strategy is used.
                TaskStrategyInfo strategyInfo = TaskGradeController.getInstance().runInCurrentThread(reqInfo, listener);
                if (strategyInfo != null) {
                    deviceLevel = strategyInfo.strategy;
                    Log.i(TAG, "deviceLevel:" + deviceLevel);
                } else {
                    deviceLevel = "high";
                }
            }
            if ("low".equals(deviceLevel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取端内容理解配置
     */
    public static EdgeMiningConig getConfig() {
        // An empty stored string or a parse error gives a fresh default config. Otherwise the
        // parsed object is returned directly.
        EdgeMiningConig config = new EdgeMiningConig();
        try {
            String spConfig = EdgeMiningUtil.getConfig("mobileaix_edge_mining_config");
            if (TextUtils.isEmpty(spConfig)) {
                LoggerFactory.getTraceLogger().info(TAG, "mobileaix_edge_mining_config empty");
                return config;
            }
            LoggerFactory.getTraceLogger().info(TAG, "mobileaix_edge_mining_config:" + spConfig);
            return JSONObject.parseObject(spConfig, EdgeMiningConig.class);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, " mobileaix_edge_mining_config getConfig failed", e);
        }
        return config;
    }

    /**
     * Returns the config loaded by init, or the default instance if init has not run.
     */
    public static EdgeMiningConig getCachedConfig() {
        return edgeMiningConig;
    }


    /**
     * Returns null when the parameters are null or empty, when no listener is registered for the
     * name, or when the listener throws.
     */
    private JSONObject getNativeBizConfig(String bizName, Map<String, Object> bizParameters) {
        JSONObject nativeBizConfig = null;

        if (bizParameters != null && !bizParameters.isEmpty()) {
            try {
                EdgeMiningContentDiscoveryListener adaptor = listenerHashMap.get(bizName);
                if (adaptor != null) {
                    nativeBizConfig = adaptor.result(bizParameters);
                    LoggerFactory.getTraceLogger().info(TAG, "native bizConfig: " + nativeBizConfig);
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, "edgeMiningContentDiscoveryListener exception" + e);
            }
        }
        return nativeBizConfig;
    }

    /**
     * A later call with the same name replaces the earlier listener; a null listener or an empty
     * name is ignored.
     */
    public void registerContentDiscoveryAdaptor(String bizName, EdgeMiningContentDiscoveryListener listener) {
        if (listener == null || TextUtils.isEmpty(bizName)) {
            return;
        }
        listenerHashMap.put(bizName, listener);
        LoggerFactory.getTraceLogger().info(TAG, "EdgeMiningContentDiscoveryListener register success");

    }


    public void registerActAdaptor(ActManagerListener actManagerListener) {
        if (actManagerListener == null) {
            return;
        }
        mActManagerListener = actManagerListener;
        LoggerFactory.getTraceLogger().info(TAG, "ActManagerListener register success");
    }


    /**
     * The service call is timed in milliseconds, and the result is written as strategyCost into
     * the result's context object when one is present. The low-end return happens before the
     * caching block, so domConfigCache only gets results from the enabled or disabled paths.
     */
    public JSONObject getDomMiningConfig(JSONObject params) {
        JSONObject domMiningConfig = new JSONObject();
        domMiningConfig.put("enabled", false);
        try {
            if (isCircuit()) {
                LoggerFactory.getTraceLogger().error(TAG, "getDomMiningConfig:isCircuit true");
                return domMiningConfig;
            }
            if (edgeMiningConig.isEnabled()) {
                long costStart = System.currentTimeMillis();
                domMiningConfig = domMiningService.getEdgeMiningConfig(params, edgeMiningConig.isNewStrategy());
                long costEnd = System.currentTimeMillis();

                if (domMiningConfig != null && domMiningConfig.containsKey("context")) {
                    JSONObject context = domMiningConfig.getJSONObject("context");
                    if (context != null) {
                        context.put("strategyCost", (costEnd - costStart));
                    }
                }
            } else {
                Log.i(TAG, "dom not enable");
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "getDomMiningConfig error:", e);
        }

        synchronized (this) {
            String appId = params.getString("appId");
            // Keyed by appId, so the next call for the same app overwrites this entry; a null
            // service result is stored as null, and getSimpleEdgeMiningConfig then falls through
            // to the range scan.
            domConfigCache.put(appId, domMiningConfig);
        }
        return domMiningConfig;
    }

    /**
     * 获取端内容理解配置接口，结果在后台任务中回调
     */
    public void getEdgeMiningConfig(EdgeMiningConfigCallBack callBack) {
        if (!isCubeTaskEnable) {
            //因不存在需要启动的任务，返回false
            JSONObject result = new JSONObject();
            result.put("enabled", false);
            callBack.onResult(result);
            return;
        }
        EdgeMiningConfigTask task = new EdgeMiningConfigTask(this, callBack);
        ((TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName()))
                .acquireOrderedExecutor().submit("edgeMining", task);
    }


    /**
     * 同步获取端内容理解配置
     */
    public JSONObject getNativeMiningConfig(String appId, String pageName) {
        JSONObject nativeResult = new JSONObject();
        nativeResult.put("enabled", false);
        try {
            if (isNativeTaskEnable) {
                if (!isCircuit()) {
                    String spmId = "";
                    PageInfo pageinfo = SpmTrackIntegrator.getInstance().getPageMonitorCurrentPageInfo();
                    if (pageinfo != null) {
                        spmId = pageinfo.spm;
                    }
                    JSONObject nativeParams = new JSONObject();
                    //申请的是Native类型的任务
                    nativeParams.put("appId", appId);
                    nativeParams.put("spm", spmId);
                    nativeParams.put("pageName", pageName);
                    nativeParams.put("type", EdgeMiningTask.EdgeMiningType.Native.name());
                    nativeResult = nativeService.getEdgeMiningConfig(nativeParams, false);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return nativeResult;
    }

    /**
     * 业务获取bizConfig,成功返回bizConfig，无任何bizConfig时返回null值
     */
    public Map<String, Object> getBizConfig(String bizName, Map<String, Object> bizParameterMap) {
        Map<String, Object> configMap = new HashMap<>();
        try {
            Map<String, Map<String, Object>> configs = EdgeMiningService.getTaskBizConfigMap();
            if (configs.isEmpty()) {
                return null;
            }

            if (configs.containsKey(bizName)) {
                Map<String, Object> bizConfig = configs.get(bizName);
                if (bizConfig != null && !bizConfig.isEmpty()) {
                    if (bizConfig.containsKey("source") && TextUtils.equals((String) bizConfig.get("source"), "native")) {
                        configMap.put(bizName, EdgeMiningManager.getInstance().getNativeBizConfig(bizName, bizParameterMap));
                    } else {
                        configMap.put(bizName, bizConfig);
                    }
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "native get bizConfig failed");
        }
        return configMap;
    }

    public boolean isNativeCollectEnabled() {
        return isNativeTaskEnable;
    }

    public EdgeMiningTask getNativeTask() {
        return nativeTask;
    }

    public ActManagerListener getActManagerListener() {
        return mActManagerListener;
    }


    public static DomMiningService getDomMiningService() {
        return domMiningService;
    }


    public static IndexingAlipayTask getIndexingAlipayTask() {
        return indexingAlipayTask;
    }

    /**
     * Both callbacks do nothing; isCircuit reads the strategy from the return value of
     * runInCurrentThread.
     */
    TaskGradeListener listener = new TaskGradeListener() {

        @Override
        public void doGradeOnHighLevel(TaskStrategyInfo taskStrategyInfo) {
        }

        @Override
        public void doGradeOnLowLevel(TaskStrategyInfo taskStrategyInfo) {
        }
    };

    /**
     * Instance field, read and written only under the lock on this in init.
     */
    boolean hasInited = false;
}
