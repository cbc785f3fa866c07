/*
 * Runs one typed action on the task posted by the typed doAction once the param's delay has
 * passed. The constructor captures the manager, the post time, the resolved type, the scene and
 * the param, and run hands the task to the DexAOP runnable proxy or straight to the private body.
 * The body switches on the type string from judgeActionType and casts the param to the class that
 * type stands for. The three off-screen types go to the OffScreenCommonExecutor singleton, and the
 * rest go to the manager's click, scroll, input, sleep, back and getDomData. Unknown types and any
 * Throwable end in a failed callback.
 */
package com.alipay.mobileaix.simulateexcutor;

import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.simulateexcutor.callback.SimulateExecutorCallBack;
import com.alipay.mobileaix.simulateexcutor.client.OffScreenCommonExecutor;
import com.alipay.mobileaix.simulateexcutor.common.param.ClickParam;
import com.alipay.mobileaix.simulateexcutor.common.param.CollectParam;
import com.alipay.mobileaix.simulateexcutor.common.param.ExitOffScreenAppParam;
import com.alipay.mobileaix.simulateexcutor.common.param.InputParam;
import com.alipay.mobileaix.simulateexcutor.common.param.MAEMBaseActionParam;
import com.alipay.mobileaix.simulateexcutor.common.param.MoveAppToOnScreenParam;
import com.alipay.mobileaix.simulateexcutor.common.param.ScrollParam;
import com.alipay.mobileaix.simulateexcutor.common.param.SleepParam;
import com.alipay.mobileaix.simulateexcutor.common.param.StartOffScreenAppParam;

@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-mobileaixedgemining", Product = "端内容理解", Level = "base-component")
public class MAEMSimulateManager$2 implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
        /**
         * judgeActionType pairs type with param's class, and that pairing is what makes the casts
         * in the switch line up.
         */
        final MAEMSimulateManager this$0;
        final long beginTime;

        final String type;
        final MAEMBaseActionParam param;
        final String scene;
        final SimulateExecutorCallBack callBack;
        public static ChangeQuickRedirect quickRedirect;

        public MAEMSimulateManager$2(final MAEMSimulateManager this$0, final long beginTime, final String type, final String scene, final MAEMBaseActionParam param, final SimulateExecutorCallBack callBack) {
            if (quickRedirect != null) {
                // Redirected construction reads fields by index in the order this$0, beginTime,
                // callBack, param, scene, type, which is not the argument order. Keep this mapping
                // if fields are added.
                ConstructorCode code = PatchProxy.proxy(quickRedirect, "0",
                        new Object[]{this$0, Long.valueOf(beginTime), type, scene, param, callBack});
                if (code != null) {
                    this.this$0 = (MAEMSimulateManager) code.getFieldValue(0);
                    this.beginTime = (Long) code.getFieldValue(1);
                    this.callBack = (SimulateExecutorCallBack) code.getFieldValue(2);
                    this.param = (MAEMBaseActionParam) code.getFieldValue(3);
                    this.scene = (String) code.getFieldValue(4);
                    this.type = (String) code.getFieldValue(5);
                    code.afterSuper(this);
                    return;
                }
            }
            this.this$0 = this$0;
            this.beginTime = beginTime;
            this.type = type;
            this.scene = scene;
            this.param = param;
            this.callBack = callBack;
        }

    private void __run_stub_private() {
            if (quickRedirect != null && PatchProxy.proxy(this, quickRedirect, "2", void.class).isSupported) {
                return;
            }
            try {
                // Logs the scheduling lag. For example, a 500 ms param delay posted at t=0 that
                // runs at t=520 logs 520.
                LoggerFactory.getTraceLogger().info("SimulateManager", "dispatch delayTime:" + (System.currentTimeMillis() - this.beginTime));
                // Each case returns right after delegating, and from then on the delegate answers
                // the callback itself, possibly later. A param whose class does not match its type
                // fails the cast, and the catch turns that into EXECUTION_EXCEPTION.
                switch (this.type) {
                    case "start_off_screen":
                        // The off-screen lifecycle steps (start, exit and show) go to a separate
                        // executor and take no scene.
                        OffScreenCommonExecutor.getInstance().openApp((StartOffScreenAppParam) this.param, this.callBack);
                        return;
                    case "scroll":
                        this.this$0.scroll(this.scene, (ScrollParam) this.param, this.callBack);
                        return;
                    case "input":
                        this.this$0.input(this.scene, (InputParam) this.param, this.callBack);
                        return;
                    case "exit_off_screen":
                        OffScreenCommonExecutor.getInstance().closeApp((ExitOffScreenAppParam) this.param, this.callBack);
                        return;
                    case "click":
                        this.this$0.click(this.scene, (ClickParam) this.param, this.callBack);
                        return;
                    case "sleep":
                        // sleep and back take no scene, and back takes no param at all.
                        this.this$0.sleep((SleepParam) this.param, this.callBack);
                        return;
                    case "back":
                        this.this$0.back(this.callBack);
                        return;
                    case "getDomData":
                        this.this$0.getDomData(this.scene, (CollectParam) this.param, this.callBack);
                        return;
                    case "show_off_screen":
                        OffScreenCommonExecutor.getInstance().showApp((MoveAppToOnScreenParam) this.param, this.callBack);
                        return;
                    default:
                        // A type that matches no case still gets an answer (NOT_SUPPORT), so the
                        // caller always hears back.
                        this.callBack.result(false, MAEMConstant.NOT_SUPPORT.getCode(), MAEMConstant.NOT_SUPPORT.getMsg(), null);
                        return;
                }
            } catch (Throwable e) {
                // The failure is logged and then reported as EXECUTION_EXCEPTION, with the
                // throwable's text after "::".
                LoggerFactory.getTraceLogger().error("SimulateManager", e);
                this.callBack.result(false, MAEMConstant.EXECUTION_EXCEPTION.getCode(),
                        MAEMConstant.EXECUTION_EXCEPTION.getMsg() + "::" + e, null);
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
            if ((DexAOPCenter.sFlag & 1) != 0 && getClass() == MAEMSimulateManager$2.class) {
                DexAOPEntry.bg_java_lang_Runnable_run_proxy(MAEMSimulateManager$2.class, this);
                return;
            }
            __run_stub_private();
        }
}
