package com.alipay.mobileaix.edgemining.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobileaix.edgemining.EdgeMiningUtil;
import com.alipay.mobileaix.edgemining.config.EdgeMiningConig;
import com.alipay.mobileaix.edgemining.config.TaskConfig;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the mining services. The registered task ids are shared by all services: taskMap holds the
 * task of each id, taskConfigMap its config (the host config under the id). A service hands data to
 * the tasks of its type whose config runs at the data's timing, and answers pages' config requests
 * from the configs of the tasks whose range covers the page.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public abstract class EdgeMiningService {
    private static final String TAG = "EdgeMiningService";

    public static Map<String, EdgeMiningTask> taskMap = new ConcurrentHashMap<String, EdgeMiningTask>();
    public static Map<String, TaskConfig> taskConfigMap = new ConcurrentHashMap<String, TaskConfig>();
    private static final Map<String, Map<String, Object>> taskBizConfigMap = new ConcurrentHashMap<String, Map<String, Object>>();
    /** Last extraction time per task, app and page. */
    private static final Map<String, Long> fatigueRecords = new ConcurrentHashMap<String, Long>();

    /** Tasks registered on this service by name. */
    protected final Map<String, EdgeMiningTask> tasks = new ConcurrentHashMap<String, EdgeMiningTask>();

    public void register(EdgeMiningTask task, EdgeMiningConig config) {
        if (task == null || TextUtils.isEmpty(task.getTaskName())) {
            return;
        }
        tasks.put(task.getTaskName(), task);
        LoggerFactory.getTraceLogger().info(TAG, "register task:" + task.getTaskName());
    }

    /**
     * Registers task id taskId for task with the task id's config. An id without a config is not
     * registered (callers check taskMap afterwards). config is the caller's enabled config: the
     * edge mining one (EdgeMiningConig) or, from ACT, the ACT one.
     */
    public void autoRegister(String taskId, EdgeMiningTask task, Object config, boolean fromAct) {
        try {
            if (TextUtils.isEmpty(taskId) || task == null || config == null) {
                LoggerFactory.getTraceLogger().info(TAG, "autoRegister skipped:" + taskId);
                return;
            }
            String configStr = EdgeMiningUtil.getConfig(taskId);
            if (TextUtils.isEmpty(configStr)) {
                LoggerFactory.getTraceLogger().error(TAG, "autoRegister no task config:" + taskId);
                return;
            }
            TaskConfig taskConfig = JSONObject.parseObject(configStr, TaskConfig.class);
            if (taskConfig == null) {
                return;
            }
            taskConfigMap.put(taskId, taskConfig);
            taskMap.put(taskId, task);
            if (!TextUtils.isEmpty(taskConfig.getBizName()) && taskConfig.getBizConfig() != null) {
                taskBizConfigMap.put(taskConfig.getBizName(), taskConfig.getBizConfig());
            }
            tasks.put(task.getTaskName(), task);
            LoggerFactory.getTraceLogger().info(TAG, "autoRegister:" + taskId + ",fromAct:" + fromAct);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "autoRegister failed:" + taskId, t);
        }
    }

    public static Map<String, Map<String, Object>> getTaskBizConfigMap() {
        return taskBizConfigMap;
    }

    public void onDataReceived(Object object) {
        if (taskMap == null) {
            return;
        }
        scheduleTasks(dataFilter(object));
    }

    /** Prepares received data for the tasks; the base passes it on as it is. */
    public Object dataFilter(Object object) {
        return object;
    }

    /** Hands the data, off the caller's thread, to this service's tasks that run at its timing. */
    public void scheduleTasks(final Object object) {
        try {
            ((TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(TaskScheduleService.class.getName()))
                    .acquireExecutor(TaskScheduleService.ScheduleType.NORMAL)
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            dispatch((JSONObject) object);
                        }
                    });
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
        }
    }

    /** Calls each distinct task of this service whose config runs at the data's timing, once. */
    protected void dispatch(JSONObject msg) {
        try {
            JSONObject context = msg.getJSONObject("context");
            String timing = context == null ? null : context.getString("timing");
            Set<EdgeMiningTask> targets = new LinkedHashSet<EdgeMiningTask>();
            for (String taskId : taskMap.keySet()) {
                EdgeMiningTask task = taskMap.get(taskId);
                TaskConfig config = taskConfigMap.get(taskId);
                if (task == null || !tasks.containsKey(task.getTaskName()) || config == null) {
                    continue;
                }
                if (config.getTiming() == null || timing == null || config.getTiming().contains(timing)) {
                    targets.add(task);
                }
            }
            for (EdgeMiningTask task : targets) {
                task.onDataReceived(msg);
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "dispatch failed", t);
        }
    }

    /**
     * The config for a page: enabled when a task of the requested type covers it, with a context
     * naming the tasks (scenes), their sub task names (sceneMap), timings and limits.
     */
    public JSONObject getEdgeMiningConfig(JSONObject params, boolean newStrategy) {
        JSONObject result = new JSONObject();
        result.put("enabled", false);
        if (params == null) {
            return result;
        }
        String appId = params.getString("appId");
        String page = params.containsKey("url") ? params.getString("url") : params.getString("pageName");
        EdgeMiningTask.EdgeMiningType type = requestType(params);
        List<String> matched = new ArrayList<String>();
        for (String taskId : taskMap.keySet()) {
            EdgeMiningTask task = taskMap.get(taskId);
            TaskConfig config = taskConfigMap.get(taskId);
            if (task == null || config == null || task.getTaskType() != type || !tasks.containsKey(task.getTaskName())) {
                continue;
            }
            if (!task.shouldExtract(appId, page) || !isInExtractRange(params.getString("appName"), params.getString("appDesc"), appId, page, config)) {
                continue;
            }
            if (newStrategy && !checkFatigueAndBuildExtractInfo(taskId, appId, page, config, true)) {
                continue;
            }
            matched.add(taskId);
        }
        if (matched.isEmpty()) {
            return result;
        }
        if (newStrategy) {
            recordFatigueInfo(matched, appId, page, type.toString());
        }
        result.put("enabled", true);
        result.put("context", buildContext(params, matched));
        for (String taskId : matched) {
            TaskConfig config = taskConfigMap.get(taskId);
            if (config.getBfsMax() > 0) {
                result.put("bfsMax", Math.max(result.getIntValue("bfsMax"), config.getBfsMax()));
            }
            if (config.getMaxTotalTextLen() > 0) {
                result.put("maxTotalTextLen", Math.max(result.getIntValue("maxTotalTextLen"), config.getMaxTotalTextLen()));
            }
            if (config.getMaxTextLen() > 0) {
                result.put("maxTextLen", Math.max(result.getIntValue("maxTextLen"), config.getMaxTextLen()));
            }
        }
        return result;
    }

    /** The type of task a config request is for: its "type", else this service's own. */
    protected EdgeMiningTask.EdgeMiningType requestType(JSONObject params) {
        try {
            return EdgeMiningTask.EdgeMiningType.valueOf(params.getString("type"));
        } catch (Throwable t) {
            return EdgeMiningTask.EdgeMiningType.Dom;
        }
    }

    /**
     * Request params plus, for the matched tasks: scenes, subScenes per timing, sceneMap, timing list,
     * and the all-screen tasks' allScreenMode ("increment" where none gives one).
     */
    protected JSONObject buildContext(JSONObject params, List<String> matched) {
        JSONObject context = new JSONObject();
        context.putAll(params);
        List<String> pageReady = new ArrayList<String>();
        List<String> firstScreen = new ArrayList<String>();
        List<String> allScreen = new ArrayList<String>();
        List<String> instant = new ArrayList<String>();
        List<String> popup = new ArrayList<String>();
        Set<String> timings = new LinkedHashSet<String>();
        Map<String, String> sceneMap = new HashMap<String, String>();
        int maxTotalTextLen = 0;
        String allScreenMode = null;
        for (String taskId : matched) {
            TaskConfig config = taskConfigMap.get(taskId);
            sceneMap.put(taskId, config.getSubTaskName());
            if (config.isPopup()) {
                popup.add(taskId);
            }
            maxTotalTextLen = Math.max(maxTotalTextLen, config.getMaxTotalTextLen());
            if (config.getTiming() == null) {
                continue;
            }
            timings.addAll(config.getTiming());
            if (config.getTiming().contains("PageReady")) {
                pageReady.add(taskId);
            }
            if (config.getTiming().contains("PageInstant")) {
                instant.add(taskId);
            }
            if (config.getTiming().contains("PageDisappear")) {
                if ("AllScreen".equals(config.getScope())) {
                    allScreen.add(taskId);
                    if (allScreenMode == null) {
                        allScreenMode = config.getAllScreenMode();
                    }
                } else {
                    firstScreen.add(taskId);
                }
            }
        }
        JSONObject subScenes = new JSONObject();
        subScenes.put("pageReadyScenes", pageReady);
        subScenes.put("BDFirstScreenScenes", firstScreen);
        subScenes.put("BDAllScreenScenes", allScreen);
        subScenes.put("instantScenes", instant);
        subScenes.put("popupScenes", popup);
        JSONObject scenes = new JSONObject();
        scenes.put("subScenes", subScenes);
        scenes.put("sceneMap", sceneMap);
        context.put("scenes", scenes);
        context.put("timing", new ArrayList<String>(timings));
        context.put("expType", allScreen.isEmpty() ? "FirstScreen" : "AllScreen");
        context.put("allScreenMode", allScreenMode != null ? allScreenMode : "increment");
        if (maxTotalTextLen > 0) {
            context.put("maxTotalTextLen", maxTotalTextLen);
        }
        return context;
    }

    /**
     * Whether a task's range covers the page: never for a blacklisted app; for a whitelisted app (or
     * "*") when its entry's "pages" (if any) hold a part of urlOrPageName; else when the app's name or
     * description holds a keyword.
     */
    public static boolean isInExtractRange(String appName, String appDesc, String appId, String urlOrPageName, TaskConfig config) {
        if (config == null) {
            return false;
        }
        if (config.getBlacklist() != null && appId != null && config.getBlacklist().contains(appId)) {
            return false;
        }
        JSONObject whitelist = config.getWhitelist();
        if (whitelist != null) {
            Object entry = appId != null && whitelist.containsKey(appId) ? whitelist.get(appId) : whitelist.get("*");
            if (entry != null) {
                if (!(entry instanceof JSONObject) || ((JSONObject) entry).getJSONArray("pages") == null
                        || ((JSONObject) entry).getJSONArray("pages").isEmpty()) {
                    return true;
                }
                for (Object page : ((JSONObject) entry).getJSONArray("pages")) {
                    if (urlOrPageName != null && page != null && urlOrPageName.contains(String.valueOf(page))) {
                        return true;
                    }
                }
                return false;
            }
        }
        if (config.getKeywords() != null) {
            for (String keyword : config.getKeywords()) {
                if (TextUtils.isEmpty(keyword)) {
                    continue;
                }
                if ((appName != null && appName.contains(keyword)) || (appDesc != null && appDesc.contains(keyword))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** False while the task's fatigue interval since its last extraction of this page has not passed. */
    public boolean checkFatigueAndBuildExtractInfo(String taskName, String appId, String url, TaskConfig config, boolean mainUrl) {
        if (config == null || config.getFatigueInterval() <= 0) {
            return true;
        }
        Long last = fatigueRecords.get(fatigueKey(taskName, appId, url));
        return last == null || System.currentTimeMillis() - last >= config.getFatigueInterval() * 1000L;
    }

    /** Records an extraction of this page by each task. */
    public void recordFatigueInfo(List<String> taskNames, String appId, String url, String type) {
        long now = System.currentTimeMillis();
        for (String taskName : taskNames) {
            fatigueRecords.put(fatigueKey(taskName, appId, url), now);
        }
        LoggerFactory.getTraceLogger().info(TAG, "recordFatigueInfo " + type + ":" + taskNames + "," + appId);
    }

    private static String fatigueKey(String taskName, String appId, String url) {
        return taskName + "|" + appId + "|" + url;
    }
}
