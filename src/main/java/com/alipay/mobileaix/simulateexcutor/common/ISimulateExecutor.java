/*
 * Shared contract of the simulate executors: views are registered by id, page actions name the
 * business and page they target and report through a SimulateExecutorCallBack, and DOM collection
 * reports through a DataReceiverCallback.
 */
package com.alipay.mobileaix.simulateexcutor.common;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobileaix.simulateexcutor.callback.DataReceiverCallback;
import com.alipay.mobileaix.simulateexcutor.callback.SimulateExecutorCallBack;
import com.alipay.mobileaix.simulateexcutor.common.param.ClickParam;
import com.alipay.mobileaix.simulateexcutor.common.param.InputParam;
import com.alipay.mobileaix.simulateexcutor.common.param.ScrollParam;

import java.util.List;

/** Acts on registered page views: click, scroll, input, action batches and DOM collection. */
public interface ISimulateExecutor {
    boolean registerView(String viewId, Object view);

    void clearRegisteredViews();

    void clickWithPageId(String bizId, String pageId, ClickParam clickParam, SimulateExecutorCallBack callBack);

    void scrollWithPageId(String bizId, String pageId, ScrollParam scrollParam, SimulateExecutorCallBack callBack);

    void inputWithPageId(String bizId, String pageId, InputParam inputParam, SimulateExecutorCallBack callBack);

    /**
     * Takes an action id chosen by the caller and a list of JSON action descriptions, which are
     * run as one batch answered through a single callback.
     */
    void doActionsWithPageId(String pageId, String actionId, List<JSONObject> actionList, SimulateExecutorCallBack callBack);

    /**
     * The outcome arrives through the callback's data, timeout or failure method, not as a return
     * value.
     */
    void getDomData(String bizId, Page page, JSONObject params, DataReceiverCallback callback, long timeout);
}
