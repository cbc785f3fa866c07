/*
 * Decides, for each incoming page message, whether snapshot mining should run and, if so, emits
 * one mining event naming the snapshot tasks that qualify. onDataReceived filters the raw data and
 * passes it to scheduleTasks, which moves the work onto a NORMAL-type background executor. The
 * worker looks for a Snapshot task whose configured timing matches the message, then calls
 * checkShouldSnapShot once. That method resolves the app id and URL, checks each configured
 * snapshot task for extraction, range, home-page and fatigue rules, records fatigue, and sends the
 * event. Both stages read the inherited taskMap and taskConfigMap.
 */
package com.alipay.mobileaix.edgemining.service;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.uep.event.UEPMiningEvent;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;
import com.alipay.mobileaix.edgemining.EdgeMiningUtil;
import com.alipay.mobileaix.edgemining.config.TaskConfig;
import com.alipay.mobileaix.edgemining.h5Extension.EdgeMiningH5Utils;
import com.alipay.mobileaix.edgemining.indexingalipay.IAUtil;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class SnapshotService extends EdgeMiningService {
    private static final String TAG = "EdgeMiningSnapshotService";

    public SnapshotService() {
    }

    @Override
    public void onDataReceived(Object object) {
        // Only a null taskMap stops here; an empty map still goes on, and the worker's loop then
        // finds no task and does nothing.
        if (taskMap == null) {
            LoggerFactory.getTraceLogger().info(TAG, "taskMap is empty");
            return;
        }

        // 执行任务调度
        Object proccessedData = dataFilter(object);
        // 防止任务阻塞，启动子线程执行任务
        scheduleTasks(proccessedData);
    }

    @Override
    public void scheduleTasks(Object object) {
        // This outer catch covers only failures in finding the scheduling service or submitting
        // the runnable; errors during the task itself are caught inside the runnable.
        try {
            ((TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(TaskScheduleService.class.getName()))
                    .acquireExecutor(TaskScheduleService.ScheduleType.NORMAL)
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            // These start empty so that the inner catch can report whatever appId,
                            // url and timing were read before a failure.
                            String appId = "";
                            String url = "";
                            String timing = "";
                            try {
                                // The cast assumes dataFilter returned a JSONObject; any other
                                // type throws here and is reported through logEdgeMiningError with
                                // the empty defaults.
                                JSONObject msg = (JSONObject) object;
                                JSONObject context = msg.getJSONObject("context");
                                // A missing context or timing key leaves timing as "", which is
                                // then matched against each task's configured timing.
                                timing = context != null && context.containsKey("timing") ? context.getString("timing") : "";
                                String expType = "";
                                if (context != null && context.containsKey("expType")) {
                                    expType = context.getString("expType");
                                }
                                appId = context != null && context.containsKey("appId") ? context.getString("appId") : "";
                                TaskConfig config;
                                if (context != null && context.containsKey("url")) {
                                    url = context.getString("url");
                                }
                                // The loop only decides whether snapshot checking runs at all;
                                // tasks of other types are skipped and logged.
                                for (String key : taskMap.keySet()) {
                                    EdgeMiningTask task = taskMap.get(key);
                                    if (task.getTaskType() != EdgeMiningTask.EdgeMiningType.Snapshot) {
                                        LoggerFactory.getTraceLogger().info(TAG, key + " taskType not match:" + EdgeMiningTask.EdgeMiningType.Snapshot + ",curType is:" + task.getTaskType());

                                        continue;
                                    }
                                    config = taskConfigMap.get(key);
                                    // A task with no config is skipped. The break makes
                                    // checkShouldSnapShot run at most once per message, even if
                                    // several tasks match this timing.
                                    if (config != null && config.getTiming().contains(timing)) {
                                        // checkShouldSnapShot covers every snapshot task: once per message.
                                        checkShouldSnapShot(msg);
                                        break;
                                    }
                                }
                            } catch (Throwable t) {
                                LoggerFactory.getTraceLogger().error(TAG, "task process failed >>" + t);
                                EdgeMiningUtil.logEdgeMiningError(appId, url, "schedule_task", String.valueOf(t), timing, EdgeMiningTask.EdgeMiningType.Snapshot.toString().toLowerCase());
                            }
                        }
                    });
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
        }
    }


    /**
     * Resolves appId and url, filters the configured snapshot task names through several checks,
     * and emits an event only for the tasks that pass. The result shown is false on every path;
     * the outcome is visible only through the event and the logs.
     */
    final boolean checkShouldSnapShot(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("data");

            JSONObject context = msg.getJSONObject("context");
            if (context == null) {
                return false;
            }
            String appId = context.getString("appId");
            String url = "";

            String appName = "", appDesc = "", isTinyApp = "";
            JSONObject extra = null;

            // The url comes from data.extra.url first. extra is then reassigned to data.context,
            // which supplies appName, appDesc and isTinyApp below.
            if (data != null && data.get("extra") != null) {
                extra = data.getJSONObject("extra");
                if (extra != null && extra.containsKey("url")) {
                    url = extra.getString("url");
                }
                extra = data.getJSONObject("context");
            }
            // URL fallback order: data.extra.url, then context.url, then
            // DomMiningService.getLastUrl().
            if (TextUtils.isEmpty(url)) {
                if (context.containsKey("url")) {
                    url = context.getString("url");
                    Log.i("SnapshotService", "get url from context");
                } else {
                    url = DomMiningService.getLastUrl();
                    LoggerFactory.getTraceLogger().info(TAG, "url using lastUrl");
                }
            }
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(url)) {
                LoggerFactory.getTraceLogger().error(TAG, "appId or url is empty");
                return false;
            }

            boolean isMainProcess = false;

            if (extra != null) {
                appName = extra.getString("appName");
                appDesc = extra.getString("appDesc");
                isTinyApp = extra.getString("isTinyApp");
            }


            if (null != context && context.containsKey("sourceProcess")) {
                // The main-process flag is true only when sourceProcess equals this exact process
                // name; a missing key leaves it false.
                isMainProcess = TextUtils.equals(context.getString("sourceProcess"), "com.eg.android.AlipayGphone");
            }
            // Task names and their order come from the cached config, not from taskMap's keys.
            List<String> taskNameList = EdgeMiningManager.getCachedConfig().getSnapShotTasks();
            JSONObject queryResult = EdgeMiningH5Utils.queryAppInfo(appId, url);
            boolean mainUrl = true;
            // mainUrl defaults to true when the query result has no isMainUrl entry.
            if (queryResult.containsKey("isMainUrl")) {
                mainUrl = queryResult.getBoolean("isMainUrl");
            }
            List<String> fatigueTaskList = new ArrayList<String>();
            Map<String, String> subTaskMap = new HashMap<>();
            int maxUrlLen = EdgeMiningManager.getCachedConfig().getUrlMaxLen();
            // A limit of zero or less turns truncation off. Example: with a limit of 10, a
            // 25-character URL keeps its first 10 characters. queryAppInfo already received the
            // full URL, but the extraction checks, fatigue records and the event all use the
            // shortened one.
            if (maxUrlLen > 0 && url.length() > maxUrlLen) {
                url = url.substring(0, maxUrlLen);
            }
            for (String taskName : taskNameList) {
                LoggerFactory.getTraceLogger().info(TAG, "taskName:" + taskName);
                EdgeMiningTask task = taskMap.get(taskName);
                // A configured name that is missing from taskMap stops the whole message, so no
                // event is sent even for tasks already accepted.
                if (task == null) {
                    LoggerFactory.getTraceLogger().info(TAG, "task empty");
                    return false;
                }
                if (!task.shouldExtract(appId, url)) {
                    LoggerFactory.getTraceLogger().info(TAG, "task:" + taskName + "not extract");
                    continue;
                } else {
                    TaskConfig taskConfig = taskConfigMap.get(taskName);


                    if (!isInExtractRange(appName, appDesc, appId, url, taskConfig)) {
                        LoggerFactory.getTraceLogger().error(TAG, appId + ", not in extract range");
                        continue;
                    }

                    LoggerFactory.getTraceLogger().info(TAG, "isTinyApp " + isTinyApp + "isMainUrl: " + mainUrl);
                    // The home-page rule applies only when isTinyApp is exactly "YES"; a missing
                    // value skips the check.
                    if (TextUtils.equals(isTinyApp, "YES") && !homePageExtraJudge(taskConfig, appId, mainUrl)) {
                        continue;
                    }

                    // Only tasks that pass the fatigue check are collected, each with its sub-task
                    // name for the event's sceneMap.
                    if (!checkFatigueAndBuildExtractInfo(taskName, appId, url, taskConfig, mainUrl)) {
                        LoggerFactory.getTraceLogger().error(TAG, appId + ",fatigue in control");
                        continue;
                    }
                    fatigueTaskList.add(taskName);
                    subTaskMap.put(taskName, taskConfig.getSubTaskName());
                }
            }

            // Fatigue is recorded before the event is emitted, and only when at least one task
            // qualified.
            if (fatigueTaskList.size() > 0) {
                String[] taskNameArray = IAUtil.parseToArray(fatigueTaskList);
                recordFatigueInfo(fatigueTaskList, appId, url, EdgeMiningTask.EdgeMiningType.Snapshot.toString());

                // The app name, version and timing are read from the message context, while url is
                // the possibly truncated value.
                new UEPMiningEvent.Builder(System.currentTimeMillis()).appId
                        (context.getString("appId")).appName
                        (context.getString("appName")).version
                        (context.getString("appVersion")).url
                        (url)
                        .timing(context.getString("timing"))
                        .params(new HashMap<String, String>())
                        .scenes(taskNameArray)
                        .sceneMap(subTaskMap)
                        .scopes(new HashMap<>())
                        .maxTextLength(100)
                        .dataFormated(true)
                        .mainPage(mainUrl)
                        .mainProcess(isMainProcess)
                        .dataType(EdgeMiningTask.EdgeMiningType.Snapshot.toString().toLowerCase())
                        .emit();

                // The data source defaults to "JST2" when data_source is missing or empty.
                String dataSource = (TextUtils.isEmpty(context.getString("data_source")) ? "JST2" : context.getString("data_source"));
                EdgeMiningUtil.logEdgeMiningSceneData(
                        context.getString("appId"),
                        url,
                        context.getString("appVersion"),
                        EdgeMiningTask.EdgeMiningType.Snapshot.toString().toLowerCase(),
                        context.getString("appName"),
                        "FirstScreen",
                        taskNameArray,
                        dataSource
                );

                // taskNameArray is non-empty here because fatigueTaskList had at least one entry,
                // so index 0 exists.
                LoggerFactory.getTraceLogger().info(TAG, "send UEPMiningEvent:" + context.toJSONString() + "scenes:" + taskNameArray[0] + "," + EdgeMiningTask.EdgeMiningType.Snapshot.toString().toLowerCase());
            } else {
                LoggerFactory.getTraceLogger().info(TAG, appId + "," + url + "do not need cv analysis");
            }

        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
        }
        return false;
    }

    /**
     * Lets a tiny-app task run unless extraction on the home page is disabled and this is the main
     * URL. A whitelist entry for the appId can override the task-wide homeEnabled value. Example:
     * task homeEnabled false, no override, mainUrl true gives false and the task is skipped.
     * Adding the override homeEnabled true, or having mainUrl false, gives true.
     */
    private static boolean homePageExtraJudge(TaskConfig taskConfig, String appId, boolean mainUrl) {
        boolean homeEnabled = taskConfig.isHomeEnabled();
        if (taskConfig.getWhitelist() != null && taskConfig.getWhitelist().containsKey(appId)) {
            JSONObject app = taskConfig.getWhitelist().getJSONObject(appId);
            if (app.containsKey("homeEnabled")) {
                homeEnabled = app.getBoolean("homeEnabled");
            }
        }
        return (homeEnabled || !mainUrl);
    }
}
