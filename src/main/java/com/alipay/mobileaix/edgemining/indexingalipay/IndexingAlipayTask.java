package com.alipay.mobileaix.edgemining.indexingalipay;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobileaix.act.common.callback.MiningDataCallBack;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;
import com.alipay.mobileaix.simulateexcutor.callback.DomCollectResultListener;
import com.alipay.mobileaix.simulateexcutor.client.DomSimulateExecutorCPService;

import java.util.ArrayList;
import java.util.List;

/**
 * The DOM mining task. Each DOM result handed to it ({data, context, ...}) is formatted into an
 * upload record (IAUtil.format, with the page's scenes as scene info) and given to the registered
 * mining data callback. When the record answers the pending DOM collection (its uuid is the one set
 * by setUUID), the collection's listeners are told and the record goes to its callback.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class IndexingAlipayTask extends EdgeMiningTask {
    private static final String TAG = "Active_MiningIndexingAlipayTask";
    private static final String TASK_NAME = "IndexingAlipayTask";
    private static volatile IndexingAlipayTask instance;

    private volatile MiningDataCallBack dataCallBack;
    private final List<DomCollectResultListener> domDataReceiveListeners = new ArrayList<DomCollectResultListener>();
    private volatile String uuid;

    public static IndexingAlipayTask getInstance() {
        if (instance == null) {
            synchronized (IndexingAlipayTask.class) {
                if (instance == null) {
                    instance = new IndexingAlipayTask();
                }
            }
        }
        return instance;
    }

    @Override
    public String getTaskName() {
        return TASK_NAME;
    }

    @Override
    public EdgeMiningType getTaskType() {
        return EdgeMiningType.Dom;
    }

    public void registerDataCallBack(MiningDataCallBack callBack) {
        dataCallBack = callBack;
    }

    public void unRegisterDataCallBack() {
        dataCallBack = null;
    }

    /** The uuid of the pending DOM collection. */
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    /** Told once, when the DOM data of the pending collection arrives. */
    public void registerDomDataReceiveListener(DomCollectResultListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (domDataReceiveListeners) {
            domDataReceiveListeners.add(listener);
        }
    }

    @Override
    public void onDataReceived(JSONObject dataInfo) {
        try {
            JSONObject record = IAUtil.format(dataInfo, getSceneInfo(dataInfo));
            if (record == null) {
                LoggerFactory.getTraceLogger().error(TAG, "format returned null");
                return;
            }
            String pendingUuid = uuid;
            if (!TextUtils.isEmpty(pendingUuid) && TextUtils.equals(pendingUuid, record.getString("uuid"))) {
                uuid = null;
                List<DomCollectResultListener> listeners;
                synchronized (domDataReceiveListeners) {
                    listeners = new ArrayList<DomCollectResultListener>(domDataReceiveListeners);
                    domDataReceiveListeners.clear();
                }
                for (DomCollectResultListener listener : listeners) {
                    listener.onReceiveResult();
                }
                DomSimulateExecutorCPService service = ComponentService.get(DomSimulateExecutorCPService.class);
                if (service != null) {
                    service.onDataReceived(record);
                }
            }
            MiningDataCallBack callBack = dataCallBack;
            if (callBack != null) {
                callBack.onMiningDataReceived(record);
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "onDataReceived failed", t);
        }
    }

    /** The page's scenes (the "scenes" its config gave it, echoed in data.context), plus isMainUrl. */
    private static JSONObject getSceneInfo(JSONObject dataInfo) {
        JSONObject sceneInfo = new JSONObject();
        JSONObject data = dataInfo == null ? null : dataInfo.getJSONObject("data");
        JSONObject dataContext = data == null ? null : data.getJSONObject("context");
        if (dataContext != null && dataContext.getJSONObject("scenes") != null) {
            sceneInfo.putAll(dataContext.getJSONObject("scenes"));
        }
        if (dataInfo != null && dataInfo.containsKey("isMainUrl")) {
            sceneInfo.put("isMainUrl", dataInfo.get("isMainUrl"));
        }
        return sceneInfo;
    }
}
