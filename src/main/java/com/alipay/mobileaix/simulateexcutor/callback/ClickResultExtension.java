/*
 * Carries the page's click and input reports back to native callers. A caller registers the action
 * id with registerUUID, and postClickResult accepts a report only if it can remove that id from
 * the set; it then forwards success or failure to SimulateExecutorDataCenter. The JSAPI's own
 * {success} return tells the page whether its report was taken, not whether the action succeeded.
 */
package com.alipay.mobileaix.simulateexcutor.callback;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.NativeActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.simulateexcutor.MAEMConstant;
import com.alipay.mobileaix.simulateexcutor.common.SimulateExecutorDataCenter;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JSAPI postClickResult: the page's simulate script reports a click or input it ran,
 * {invokeUUID, result:{success, errMsg, data}}. Only registered actions are answered, each once, through
 * the callback SimulateExecutorDataCenter cached for the invokeUUID.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ClickResultExtension implements BridgeExtension {
    private static final String TAG = "ClickResultExtension";
    /**
     * A concurrent set backed by ConcurrentHashMap, because registration and bridge calls may run
     * on different threads. An id stays here until a report for it arrives.
     */
    private static final Set<String> registeredUUIDs = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static void registerUUID(String actionId) {
        if (actionId != null) {
            registeredUUIDs.add(actionId);
        }
    }

    @ThreadType(ExecutorType.NORMAL)
    @NativeActionFilter
    @ActionFilter
    @AutoCallback
    public JSONObject postClickResult(@BindingRequest Object request, @BindingNode(Page.class) Page page) {
        JSONObject result = new JSONObject();
        result.put("success", false);
        if (request instanceof JSONObject) {
            JSONObject data = (JSONObject) request;
            String uuid = data.getString("invokeUUID");
            // A true result from remove both checks the id and consumes it, so a repeated report
            // for the same id is refused and only logged.
            if (uuid != null && registeredUUIDs.remove(uuid)) {
                JSONObject inner = data.getJSONObject("result");
                // A missing result object counts as a failure with no message.
                boolean success = inner != null && inner.getBooleanValue("success");
                String errMsg = inner != null ? inner.getString("errMsg") : null;
                // The page's data object, or a new one, becomes the callback context, and
                // invokeUUID is added to it so the receiver can tell which action it belongs to.
                JSONObject context = inner != null && inner.getJSONObject("data") != null ? inner.getJSONObject("data") : new JSONObject();
                context.put("invokeUUID", uuid);
                if (success) {
                    SimulateExecutorDataCenter.getInstance().callBack(uuid, true, -1, "", context);
                } else {
                    // Failure uses EXECUTION_EXCEPTION's code with the page's errMsg, or that
                    // constant's message when the page sent none.
                    SimulateExecutorDataCenter.getInstance().callBack(uuid, false, MAEMConstant.EXECUTION_EXCEPTION.getCode(),
                            errMsg != null ? errMsg : MAEMConstant.EXECUTION_EXCEPTION.getMsg(), context);
                }
                // Set even when SimulateExecutorDataCenter had no callback for the id, since it
                // only means the id was registered here.
                result.put("success", true);
            } else {
                LoggerFactory.getTraceLogger().info(TAG, "click not registered: " + uuid);
            }
        }
        return result;
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public Permission permit() {
        return null;
    }
}
