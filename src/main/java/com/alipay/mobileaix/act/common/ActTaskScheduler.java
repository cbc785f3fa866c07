/*
 * Turns lists of agent operations into simulated UI actions on a page or into app-lifecycle calls,
 * and reports each outcome through a shared callback. initInstance must run first: it builds the
 * singleton, and the constructor stores the callback and app executor in static fields, so the
 * most recently built instance decides what every instance uses. execute picks a path by list
 * size. Two or more operations become one JSON action list sent to DomSimulateExecutor, with a
 * single result for the batch. A single operation is dispatched by type to click, scroll, input or
 * an AppExecutor method. The get*Param helpers parse the operation's JSON params into executor
 * parameter objects.
 */
package com.alipay.mobileaix.act.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.act.client.ActManager;
import com.alipay.mobileaix.act.common.bean.ActError;
import com.alipay.mobileaix.act.common.bean.ActOperationData;
import com.alipay.mobileaix.act.common.bean.AppExecutor;
import com.alipay.mobileaix.act.common.callback.OpExcuteCallBack;
import com.alipay.mobileaix.simulateexcutor.callback.SimulateExecutorCallBack;
import com.alipay.mobileaix.simulateexcutor.client.DomSimulateExecutor;
import com.alipay.mobileaix.simulateexcutor.common.SimulateExecutorDataCenter;
import com.alipay.mobileaix.simulateexcutor.common.param.ClickParam;
import com.alipay.mobileaix.simulateexcutor.common.param.InputParam;
import com.alipay.mobileaix.simulateexcutor.common.param.Point;
import com.alipay.mobileaix.simulateexcutor.common.param.Rect;
import com.alipay.mobileaix.simulateexcutor.common.param.ScrollParam;

import java.util.ArrayList;
import java.util.List;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActTaskScheduler {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Log tag shared by every trace line in this class.
     */
    private static final String TAG = "#ACT#ActTaskScheduler";
    /**
     * Scene name passed to DomSimulateExecutor and to action id generation, so all actions from
     * here are grouped under one scene.
     */
    private static final String SCENE = "ACT";
    /**
     * Static but assigned from the constructor, so each new ActTaskScheduler replaces the callback
     * seen by all instances and anonymous callbacks.
     */
    static OpExcuteCallBack excuteCallBack;
    /**
     * Static and set to null by release. Later app operations then have no executor until a new
     * instance is built.
     */
    private static AppExecutor appExecutor;

    public static void initInstance(OpExcuteCallBack callBack, AppExecutor executor) {
        // Each call builds a new instance and overwrites the previous one and the static callback
        // and executor.
        SingletonHolder.createInstance(callBack, executor);
    }

    public static ActTaskScheduler getInstance() {
        // Returns null until initInstance has run.
        return SingletonHolder.instance;
    }

    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public static class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static ActTaskScheduler instance;

        private static void createInstance(OpExcuteCallBack callBack, AppExecutor executor) {
            instance = new ActTaskScheduler(callBack, executor);
        }

    }

    public ActTaskScheduler(OpExcuteCallBack excuteCallBack, AppExecutor executor) {
        this.excuteCallBack = excuteCallBack;
        this.appExecutor = executor;
    }

    /**
     * ops must hold at least one element: with an empty list the else branch calls ops.get(0) and
     * throws IndexOutOfBoundsException. pageId is passed through unchanged to the simulate
     * executor.
     */
    public void execute(List<ActOperationData> ops, String pageId) {
        // Without a callback no outcome could be reported, so nothing is executed; the missing
        // callback is only logged.
        if (excuteCallBack == null) {
            LoggerFactory.getTraceLogger().info(TAG, "excuteCallBack is null");
            return;
        }

        // The batch path never calls onOpStart, and the operations that make it into the list get
        // no result of their own. Only the combined result below is reported.
        if (ops.size() > 1) {
            // several operations are batched into one simulated action sequence
            List<JSONObject> actionList = new ArrayList<>();
            for (ActOperationData op : ops) {
                JSONObject action = new JSONObject();
                JSONObject actionParams = new JSONObject();
                String opParam = op.getParams();
                // As in single mode, a click, scroll or input without params is reported; it is left
                // out of the batch.
                if (TextUtils.isEmpty(opParam) && ("click_op".equals(op.getType())
                        || "scroll_op".equals(op.getType()) || "input_op".equals(op.getType()))) {
                    excuteCallBack.onOpError(op, ActConstant.OPPARAM_INVALID);
                    continue;
                }
                // A null type is mapped to "" so the switch cannot throw; it then lands in
                // default. Types handled only on the single path, such as ask_op or end_op, are
                // also rejected here.
                switch (op.getType() == null ? "" : op.getType()) {
                    case "click_op":
                        LoggerFactory.getTraceLogger().info(TAG, "CLICK_OP");
                        ClickParam clickParam = getClickParam(opParam);
                        actionParams.put("point", clickParam.getPoint());
                        actionParams.put("rect", clickParam.getRect());
                        actionParams.put("text", clickParam.getText());
                        actionParams.put("clkCount", clickParam.getClkCount());
                        actionParams.put("slt", clickParam.getSelector());
                        actionParams.put("delay", clickParam.getDelay());
                        actionParams.put("extra", clickParam.getExtra());
                        action.put("actionType", "click");
                        action.put("params", actionParams);
                        actionList.add(action);
                        break;
                    case "scroll_op":
                        LoggerFactory.getTraceLogger().info(TAG, "SCROLL_OP");
                        ScrollParam scrollParam = getScrollParam(opParam);
                        actionParams.put("point", scrollParam.getPoint());
                        actionParams.put("text", scrollParam.getText());
                        actionParams.put("matchMode", scrollParam.getMatchMode());
                        // Only the direction's code goes into the action, not the direction
                        // object.
                        actionParams.put("direction", scrollParam.getDirection().getCode());
                        actionParams.put("delay", scrollParam.getDelay());
                        actionParams.put("extra", scrollParam.getExtra());
                        // distance is left out unless positive, so zero or a negative value omits
                        // the key entirely.
                        if (scrollParam.getDistance() > 0) {
                            actionParams.put("distance", scrollParam.getDistance());
                        }
                        action.put("actionType", "scroll");
                        action.put("params", actionParams);
                        // the same scroll action is repeated getNum() times
                        for (int i = 0; i < scrollParam.getNum(); i++) {
                            actionList.add(action);
                        }
                        break;
                    case "input_op":
                        LoggerFactory.getTraceLogger().info(TAG, "INPUT_OP");
                        InputParam inputParam = getInputParam(opParam);
                        actionParams.put("point", inputParam.getPoint());
                        actionParams.put("rect", inputParam.getRect());
                        actionParams.put("text", inputParam.getText());
                        actionParams.put("delay", inputParam.getDelay());
                        actionParams.put("extra", inputParam.getExtra());
                        action.put("actionType", "input");
                        action.put("params", actionParams);
                        actionList.add(action);
                        break;
                    default:
                        // The rejection is reported at once, and the loop goes on building the
                        // batch from the remaining operations.
                        excuteCallBack.onOpError(op, ActConstant.OPTYPE_INVALID);
                        break;
                }
            }

            LoggerFactory.getTraceLogger().info(TAG, "actionList: " + actionList);
            // The batch reports one result for all actions. It uses a fresh operation typed
            // "multiActions", not any operation from ops, so callers can't tell which action
            // failed. errCode and extraInfo are only logged.
            SimulateExecutorCallBack simulateExecutorCallBack = new SimulateExecutorCallBack() {
                @Override
                public void result(boolean success, int errCode, String errMsg, JSONObject extraInfo) {
                    LoggerFactory.getTraceLogger().info(TAG, "SimulateExecutor execution results： extraInfo:"+extraInfo+"success: " + success + " errCode: " + errCode + " errMsg: " + errMsg);
                    ActOperationData operation  = new ActOperationData();
                    operation.setType("multiActions");
                    if (success) {
                        excuteCallBack.onOpFinish(operation);
                    } else {
                        excuteCallBack.onOpError(operation, new ActError(ActConstant.OPEXCUTE_FAILED, errMsg));
                    }
                }
            };
            // The id is generated and cached with the same callback that is handed to
            // doActionsWithPageId just below. The list is sent even when every operation was
            // rejected and it is empty.
            String actionId = SimulateExecutorDataCenter.getInstance().generateAndCacheActionId(SCENE,pageId, "multi_actions", simulateExecutorCallBack);
            DomSimulateExecutor.getInstance().doActionsWithPageId(pageId, actionId, actionList,simulateExecutorCallBack);
        } else {
            ActOperationData op = ops.get(0);
            String opType = op.getType();
            String opParam = op.getParams();

            // Null and "" both count as empty, so a missing type is reported as OPTYPE_INVALID
            // before the switch, which would otherwise throw on null.
            if (TextUtils.isEmpty(opType)) {
                excuteCallBack.onOpError(op, ActConstant.OPTYPE_INVALID);
                LoggerFactory.getTraceLogger().info(TAG, "op_type is empty");
                return;
            }

            switch (opType) {
                // These four types, like report_op below, need no UI action and are finished at
                // once without onOpStart.
                case "ask_op":
                case "sopfinish_op":
                case "none_op":
                case "retry_op":
                    LoggerFactory.getTraceLogger().info(TAG, opType);
                    excuteCallBack.onOpFinish(op);
                    break;
                case "click_op":
                    LoggerFactory.getTraceLogger().info(TAG, "CLICK_OP");
                    click(op, opParam, pageId, excuteCallBack);
                    break;
                // End sends ACT_END_OP's code and message to the AMPE channel under "ACT_error",
                // closes the app, and then reports the operation as finished, not as an error.
                case "end_op":
                    JSONObject data = new JSONObject();
                    data.put("code", ActConstant.ACT_END_OP.getCode());
                    data.put("msg", ActConstant.ACT_END_OP.getMsg());
                    ActManager.getInstance().sendMsgToAmpe("ACT_error", data);
                    appExecutor.closeApp();
                    excuteCallBack.onOpFinish(op);
                    break;
                case "scroll_op":
                    LoggerFactory.getTraceLogger().info(TAG, "SCROLL_OP");
                    scroll(op, opParam, pageId, excuteCallBack);
                    break;
                // For the app operations, each AppExecutor call returns success as a boolean, and
                // on failure the executor's own current error is forwarded instead of a generic
                // code.
                case "open_app_off_screen_op":
                    if (appExecutor.openApp(opParam)) {
                        excuteCallBack.onOpFinish(op);
                    } else {
                        excuteCallBack.onOpError(op, appExecutor.getCurError());
                    }
                    break;
                case "open_and_show_op":
                    if (appExecutor.openAndShow(opParam)) {
                        excuteCallBack.onOpFinish(op);
                    } else {
                        excuteCallBack.onOpError(op, appExecutor.getCurError());
                    }
                    break;
                case "preload_app_op":
                    if (appExecutor.preloadApp(opParam)) {
                        excuteCallBack.onOpFinish(op);
                    } else {
                        excuteCallBack.onOpError(op, appExecutor.getCurError());
                    }
                    break;
                case "show_app_op":
                    // showApp is the only app operation that takes no params.
                    if (appExecutor.showApp()) {
                        excuteCallBack.onOpFinish(op);
                    } else {
                        excuteCallBack.onOpError(op, appExecutor.getCurError());
                    }
                    break;
                case "input_op":
                    LoggerFactory.getTraceLogger().info(TAG, "INPUT_OP");
                    input(op, opParam, pageId, excuteCallBack);
                    break;
                case "report_op":
                    LoggerFactory.getTraceLogger().info(TAG, "REPORT_OP");
                    excuteCallBack.onOpFinish(op);
                    break;
                default:
                    excuteCallBack.onOpError(op, ActConstant.OPTYPE_INVALID);
                    break;
            }
        }

    }

    /**
     * Empty params are rejected before parsing, so onOpStart is reported only for operations that
     * are actually dispatched. On dispatch the executor's success flag maps to onOpFinish. A
     * failure becomes OPEXCUTE_FAILED carrying the executor's errMsg; errCode is not passed on.
     */
    private void click(ActOperationData op, String opParam, String pageId, OpExcuteCallBack excuteCallBack) {

        if (TextUtils.isEmpty(opParam)) {
            excuteCallBack.onOpError(op, ActConstant.OPPARAM_INVALID);
            return;
        }

        ClickParam clickParam = getClickParam(opParam);

        excuteCallBack.onOpStart(op);
        DomSimulateExecutor.getInstance().clickWithPageId(SCENE, pageId, clickParam, new SimulateExecutorCallBack() {
            @Override
            public void result(boolean success, int errCode, String errMsg, JSONObject extraInfo) {
                if (success) {
                    excuteCallBack.onOpFinish(op);
                } else {
                    excuteCallBack.onOpError(op, new ActError(ActConstant.OPEXCUTE_FAILED, errMsg));
                }
            }
        });
    }

    /**
     * Same flow as click, but uses the scroll parameters and the scroll call, and logs each
     * executor result.
     */
    private void scroll(ActOperationData op, String opParam, String pageId, OpExcuteCallBack excuteCallBack) {

        if (TextUtils.isEmpty(opParam)) {
            excuteCallBack.onOpError(op, ActConstant.OPPARAM_INVALID);
            return;
        }

        ScrollParam scrollParam = getScrollParam(opParam);

        excuteCallBack.onOpStart(op);
        DomSimulateExecutor.getInstance().scrollWithPageId(SCENE, pageId, scrollParam, new SimulateExecutorCallBack() {
            @Override
            public void result(boolean success, int errCode, String errMsg, JSONObject extraInfo) {
                LoggerFactory.getTraceLogger().info(TAG, "success: " + success + " errCode: " + errCode + " errMsg: " + errMsg);
                if (success) {
                    excuteCallBack.onOpFinish(op);
                } else {
                    excuteCallBack.onOpError(op, new ActError(ActConstant.OPEXCUTE_FAILED, errMsg));
                }
            }
        });
    }

    /**
     * Same flow as click, but uses the input parameters and the input call, and logs each executor
     * result.
     */
    private void input(ActOperationData op, String opParam, String pageId, OpExcuteCallBack excuteCallBack) {

        if (TextUtils.isEmpty(opParam)) {
            excuteCallBack.onOpError(op, ActConstant.OPPARAM_INVALID);
            return;
        }

        InputParam inputParam = getInputParam(opParam);

        excuteCallBack.onOpStart(op);
        DomSimulateExecutor.getInstance().inputWithPageId(SCENE, pageId, inputParam, new SimulateExecutorCallBack() {
            @Override
            public void result(boolean success, int errCode, String errMsg, JSONObject extraInfo) {
                LoggerFactory.getTraceLogger().info(TAG, "success: " + success + " errCode: " + errCode + " errMsg: " + errMsg);
                if (success) {
                    excuteCallBack.onOpFinish(op);
                } else {
                    excuteCallBack.onOpError(op, new ActError(ActConstant.OPEXCUTE_FAILED, errMsg));
                }
            }
        });
    }

    /**
     * Returns a rect only when all four keys x, y, w and h are present; if any is missing, or the
     * params parse to null, it returns null.
     */
    private Rect generateRectByOpParam(String opParam) {
        JSONObject paramObj = JSONObject.parseObject(opParam);
        if (paramObj == null) {
            return null;
        }

        Rect rect = null;
        if (paramObj.containsKey("x") && paramObj.containsKey("y") && paramObj.containsKey("w") && paramObj.containsKey("h")) {
            float x = paramObj.getFloat("x");
            float y = paramObj.getFloat("y");
            float w = paramObj.getFloat("w");
            float h = paramObj.getFloat("h");
            rect = new Rect(x, y, w, h);
        }

        return rect;
    }

    /**
     * Needs the same four keys as the rect and returns the rect's centre. For example, x=10, y=20,
     * w=100, h=40 gives the point (60, 40).
     */
    private Point generatePointByOpParam(String opParam) {
        JSONObject paramObj = JSONObject.parseObject(opParam);
        if (paramObj == null) {
            return null;
        }

        Point point = null;
        if (paramObj.containsKey("x") && paramObj.containsKey("y") && paramObj.containsKey("w") && paramObj.containsKey("h")) {
            float x = paramObj.getFloat("x");
            float y = paramObj.getFloat("y");
            float w = paramObj.getFloat("w");
            float h = paramObj.getFloat("h");
            point = new Point(x + w / 2, y + h / 2);
        }

        return point;
    }
    /**
     * Unlike the click point, this uses x and y as the point itself, with no centring, and needs
     * only those two keys; w and h are ignored.
     */
    private Point generateScrollPointByOpParam(String opParam) {
        JSONObject paramObj = JSONObject.parseObject(opParam);
        if (paramObj == null) {
            return null;
        }

        Point point = null;
        if (paramObj.containsKey("x") && paramObj.containsKey("y")) {
            float x = paramObj.getFloat("x");
            float y = paramObj.getFloat("y");
            point = new Point(x, y);
        }

        return point;
    }

    /**
     * Releases the executor once and then clears it, so a second call does nothing. isForceStopApp
     * is passed through to AppExecutor.release.
     */
    public void release(boolean isForceStopApp) {
        if (appExecutor != null) {
            appExecutor.release(isForceStopApp);
            appExecutor = null;
        }
    }

    /**
     * The params string is parsed three times, once for the bean and once each for rect and point.
     * The computed rect and point then replace whatever the bean deserialization put in those
     * fields, and may set them to null when x, y, w or h is missing.
     */
    private ClickParam getClickParam(String opParam) {
        ClickParam clickParam = JSON.parseObject(opParam, ClickParam.class);

        Rect rect = generateRectByOpParam(opParam);
        Point point = generatePointByOpParam(opParam);

        clickParam.setRect(rect);
        clickParam.setPoint(point);
        return clickParam;
    }

    private ScrollParam getScrollParam(String opParam) {
        // The scroll point replaces any deserialized point; other fields such as direction, num
        // and distance come from bean deserialization alone.
        ScrollParam scrollParam = JSON.parseObject(opParam, ScrollParam.class);

        Point point = generateScrollPointByOpParam(opParam);

        scrollParam.setPoint(point);
        return scrollParam;
    }

    private InputParam getInputParam(String opParam) {
        // Builds the rect and centre point the same way as for a click, replacing any rect or
        // point that deserialization filled in.
        InputParam inputParam = JSON.parseObject(opParam, InputParam.class);

        Rect rect = generateRectByOpParam(opParam);
        Point point = generatePointByOpParam(opParam);

        inputParam.setRect(rect);
        inputParam.setPoint(point);
        return inputParam;
    }

}
