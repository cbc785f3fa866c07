/*
 * Runs one map-described action on the task ActThreadHelper posts once doAction's delay has
 * passed. The constructor captures the manager, the post time and the request, and run either
 * hands the task to the DexAOP runnable proxy or calls the private body directly. The body accepts
 * only the "doActXAction" type. It turns the raw map into an ActXJsParam through the manager's
 * transformParams and passes it to the static doActXAction. Other types and any Throwable are
 * reported to the callback as failures, so nothing escapes the posted task.
 */
package com.alipay.mobileaix.simulateexcutor;

import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.simulateexcutor.actx.ActXJsParam;
import com.alipay.mobileaix.simulateexcutor.callback.SimulateExecutorCallBack;

import java.util.Map;

@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-mobileaixedgemining", Product = "端内容理解", Level = "base-component")
public class MAEMSimulateManager$1 implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {

        final MAEMSimulateManager this$0;
        final long beginTime;
        final String type;
        final Map inputInfo;
        final SimulateExecutorCallBack callBack;
        public static ChangeQuickRedirect quickRedirect;

        public MAEMSimulateManager$1(final MAEMSimulateManager this$0, final long beginTime, final String type, final Map inputInfo, final SimulateExecutorCallBack callBack) {
            if (quickRedirect != null) {
                // A redirect that returns ConstructorCode supplies every field by index, and the
                // indices do not follow argument order: index 2 is callBack and index 4 is type.
                // Keep this mapping in step if fields change.
                ConstructorCode code = PatchProxy.proxy(quickRedirect, "0",
                        new Object[]{this$0, Long.valueOf(beginTime), type, inputInfo, callBack});
                if (code != null) {
                    this.this$0 = (MAEMSimulateManager) code.getFieldValue(0);
                    this.beginTime = (Long) code.getFieldValue(1);
                    this.callBack = (SimulateExecutorCallBack) code.getFieldValue(2);
                    this.inputInfo = (Map) code.getFieldValue(3);
                    this.type = (String) code.getFieldValue(4);
                    code.afterSuper(this);
                    return;
                }
            }
            this.this$0 = this$0;
            this.beginTime = beginTime;
            this.type = type;
            this.inputInfo = inputInfo;
            this.callBack = callBack;
        }

    private void __run_stub_private() {
            if (quickRedirect != null && PatchProxy.proxy(this, quickRedirect, "2", void.class).isSupported) {
                return;
            }
            try {
                // Logs how long the task waited after doAction posted it. For example, a 2-second
                // delay posted at t=1000 ms that runs at t=3010 ms logs 2010.
                LoggerFactory.getTraceLogger().info("SimulateManager", "dispatch delayTime:" + (System.currentTimeMillis() - this.beginTime));
                // doAction maps "act_x_op" to "doActXAction", and only that type is executed here.
                // Every other mapped type, such as "click", ends with NOT_SUPPORT.
                if (!this.type.equals("doActXAction")) {
                    this.callBack.result(false, MAEMConstant.NOT_SUPPORT.getCode(), MAEMConstant.NOT_SUPPORT.getMsg(), null);
                } else {
                    // transformParams returns null when "params" is neither a map nor a string.
                    // doActXAction then reports "input is null" instead of throwing.
                    MAEMSimulateManager.doActXAction((ActXJsParam) this.this$0.transformParams(this.type, this.inputInfo), this.callBack);
                }
            } catch (Throwable e) {
                // The callback gets EXECUTION_EXCEPTION with the throwable's text appended after
                // "::".
                LoggerFactory.getTraceLogger().error("SimulateManager", e);
                this.callBack.result(false, MAEMConstant.EXECUTION_EXCEPTION.getCode(),
                        MAEMConstant.EXECUTION_EXCEPTION.getMsg() + "::" + e, null);
                LoggerFactory.getTraceLogger().error("SimulateManager", "", e);
            }
        }

    public void __run_stub() {
            // This public entry is guarded by redirect key "1". Without a redirect it runs the
            // same body as run.
            if (quickRedirect != null && PatchProxy.proxy(this, quickRedirect, "1", void.class).isSupported) {
                return;
            }
            __run_stub_private();
        }

    @Override
    public void run() {
            if (quickRedirect != null && PatchProxy.proxy(this, quickRedirect, "3", void.class).isSupported) {
                return;
            }
            // Route through the DexAOP runnable hook when it is enabled.
            if ((DexAOPCenter.sFlag & 1) != 0 && getClass() == MAEMSimulateManager$1.class) {
                DexAOPEntry.bg_java_lang_Runnable_run_proxy(MAEMSimulateManager$1.class, this);
                return;
            }
            __run_stub_private();
        }
}
