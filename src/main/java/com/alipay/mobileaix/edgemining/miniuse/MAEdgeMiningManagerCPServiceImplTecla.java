/*
 * Exposes page-data extraction to Tecla callers. Each public entry either builds or receives an
 * EdgeMiningMAEdgeMiningPageDataConfig and hands it to doProcess with the caller's events object.
 * doProcess converts that config into the native MAEdgeMiningPageDataConfig through MAEMUtils and
 * runs a fresh MAEMPageDataProcessor with its first flag true. It then maps the outcome back:
 * success becomes an EdgeMiningMAEdgeMiningPageData carrying the map and its "tid", and failure
 * becomes a Tecla error produced by MAEMUtils. The entry points differ only in which collection
 * switches and snapshot settings they set before that shared path.
 */
package com.alipay.mobileaix.edgemining.miniuse;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.Constant.MAEMPageDataConstant;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningError;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningPageDataConfig;
import com.alipay.mobileaix.edgemining.miniuse.callback.MAEdgeMiningCallback;
import com.alipay.multiplatform.common.tecla.base.TeclaContext;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningAbility;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningContentScope;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningGetPageDataEvents;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningPageData;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningPageDataConfig;
import com.alipay.multiplatform.common.tecla_interface.callee.EdgeMiningMAEdgeMiningSnapshotConfig;

import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEdgeMiningManagerCPServiceImplTecla extends EdgeMiningAbility {

    private static final String TAG = "[MA_EM]" + MAEdgeMiningManagerCPServiceImplTecla.class.getSimpleName();

    /**
     * Passes the caller's config through as given, so every collection switch and snapshot setting
     * comes from the caller.
     */
    public void getPageData(TeclaContext context, EdgeMiningMAEdgeMiningPageDataConfig edgeMiningMAEdgeMiningPageDataConfig, EdgeMiningMAEdgeMiningGetPageDataEvents edgeMiningMAEdgeMiningGetPageDataEvents) {
        LoggerFactory.getTraceLogger().info(TAG, "start getPageData");
        doProcess(edgeMiningMAEdgeMiningPageDataConfig, edgeMiningMAEdgeMiningGetPageDataEvents);
    }

    /**
     * Sets the broadest group of switches among these entries: mini-use DOM, native DOM and image,
     * with a jpg snapshot. Appx DOM is not set here; getPageAppxDom is the only entry in this
     * class that sets it.
     */
    public void getPageDataByDefault(TeclaContext context, EdgeMiningMAEdgeMiningGetPageDataEvents edgeMiningMAEdgeMiningGetPageDataEvents) {
        LoggerFactory.getTraceLogger().info(TAG, "start getPageDataByDefault");

        EdgeMiningMAEdgeMiningPageDataConfig config = new EdgeMiningMAEdgeMiningPageDataConfig();

        // 1、默认开启小应用Dom转换
        config.setCollectMiniUseDom(true);
        // 2、是否开启Native Dom转化
        config.setCollectNativeDom(true);
        // 3、是否开启图像
        config.setCollectImage(true);
        // 4、初始化截图配置
        EdgeMiningMAEdgeMiningSnapshotConfig snapshotConfig = new EdgeMiningMAEdgeMiningSnapshotConfig();
        // Same snapshot quality and format as getPageSnapshot, so both entries request images with
        // identical settings.
        snapshotConfig.setQuality(1.0);
        snapshotConfig.setFormat("jpg");
        config.setSnapshotConfig(snapshotConfig);

        doProcess(config, edgeMiningMAEdgeMiningGetPageDataEvents);
    }

    /**
     * Sets only the mini-use DOM switch and attaches no snapshot config, so every other setting
     * stays at the config's defaults.
     */
    public void getPageMiniUseDom(TeclaContext context, EdgeMiningMAEdgeMiningGetPageDataEvents edgeMiningMAEdgeMiningGetPageDataEvents) {
        LoggerFactory.getTraceLogger().info(TAG, "start getPageMiniUseDom");
        EdgeMiningMAEdgeMiningPageDataConfig config = new EdgeMiningMAEdgeMiningPageDataConfig();
        // 1、默认开启小应用Dom转换
        config.setCollectMiniUseDom(true);
        doProcess(config, edgeMiningMAEdgeMiningGetPageDataEvents);
    }

    /**
     * Builds a config whose only set switch is Appx DOM collection, then follows the common
     * doProcess path.
     */
    public void getPageAppxDom(TeclaContext context, EdgeMiningMAEdgeMiningContentScope edgeMiningMAEdgeMiningContentScope, EdgeMiningMAEdgeMiningGetPageDataEvents edgeMiningMAEdgeMiningGetPageDataEvents) {
        LoggerFactory.getTraceLogger().info(TAG, "start getPageAppxDom");
        EdgeMiningMAEdgeMiningPageDataConfig config = new EdgeMiningMAEdgeMiningPageDataConfig();
        // 1、默认开启Appx Dom转换
        config.setCollectAppxDom(true);
        doProcess(config, edgeMiningMAEdgeMiningGetPageDataEvents);
    }

    /**
     * Requests image collection only, using the same jpg snapshot settings as getPageDataByDefault
     * but with attach-context turned off.
     */
    public void getPageSnapshot(TeclaContext context, EdgeMiningMAEdgeMiningSnapshotConfig edgeMiningMAEdgeMiningSnapshotConfig, EdgeMiningMAEdgeMiningGetPageDataEvents edgeMiningMAEdgeMiningGetPageDataEvents) {
        LoggerFactory.getTraceLogger().info(TAG, "start getPageSnapshot");
        EdgeMiningMAEdgeMiningPageDataConfig config = new EdgeMiningMAEdgeMiningPageDataConfig();
        config.setCollectImage(true);
        EdgeMiningMAEdgeMiningSnapshotConfig snapshotConfig = new EdgeMiningMAEdgeMiningSnapshotConfig();
        snapshotConfig.setQuality(1.0);
        snapshotConfig.setFormat("jpg");
        config.setSnapshotConfig(snapshotConfig);
        snapshotConfig.setAttachContext(false);
        doProcess(config, edgeMiningMAEdgeMiningGetPageDataEvents);
    }

    /**
     * Shared path for every entry point. One final processor instance serves both process and the
     * later removeView, so cleanup runs against the same instance. The true flag marks the Tecla
     * path, while the native service passes false.
     */
    public void doProcess(EdgeMiningMAEdgeMiningPageDataConfig edgeMiningMAEdgeMiningPageDataConfig, EdgeMiningMAEdgeMiningGetPageDataEvents edgeMiningMAEdgeMiningGetPageDataEvents) {
        final MAEMPageDataProcessor maemPageDataProcessor = new MAEMPageDataProcessor();

        try {
            // Conversion runs inside the try, so a config that MAEMUtils cannot convert is
            // reported to the caller through onFail instead of being thrown out of the ability
            // method.
            MAEdgeMiningPageDataConfig maEdgeMiningPageDataConfig = MAEMUtils.teclaConfigTransNativeConfig(edgeMiningMAEdgeMiningPageDataConfig);
            Map taskContext = maEdgeMiningPageDataConfig.getContext();
            LoggerFactory.getTraceLogger().info(TAG, "context: " + taskContext);
            maemPageDataProcessor.process(true, maEdgeMiningPageDataConfig, new MAEdgeMiningCallback() {
                @Override
                public void onSuccess(Map sourceData) {
                    // Same tid rule as the native service: a null map gives an empty tid, and a
                    // missing key gives null.
                    String tid = sourceData!=null ? ((String)sourceData.get("tid")) : "";
                    EdgeMiningMAEdgeMiningPageData result = new EdgeMiningMAEdgeMiningPageData();
                    result.setTid(tid);
                    result.setPageData(sourceData);
                    // The caller is notified before removeView runs, in the same order as the
                    // failure branch.
                    edgeMiningMAEdgeMiningGetPageDataEvents.onSuccess(result);
                    //try to remove view
                    maemPageDataProcessor.removeView(true, maEdgeMiningPageDataConfig);
                }

                @Override
                public void onFail(MAEdgeMiningError maEdgeMiningError) {
                    LoggerFactory.getTraceLogger().info(TAG, "getPageData onFail: " + maEdgeMiningError.getErrorMessage());
                    // Native errors are converted to the Tecla error type before delivery. The log
                    // line above dereferences the error, so this branch needs a non-null error.
                    edgeMiningMAEdgeMiningGetPageDataEvents.onFail(MAEMUtils.nativeErrorTransTecla(maEdgeMiningError));
                    //try to remove view
                    maemPageDataProcessor.removeView(true, maEdgeMiningPageDataConfig);
                }
            });
        } catch (Exception e) {
            // Any exception thrown while converting or starting processing is wrapped in an
            // MAEdgeMiningError with the common exception code and the exception's message, then
            // delivered through onFail. The inner try stops a failure in that error conversion, or
            // in the caller's onFail, from escaping doProcess; such a failure is only logged.
            LoggerFactory.getTraceLogger().error(TAG, "doProcess: " + e.getMessage());
            try {
                MAEdgeMiningError miniUseError = new MAEdgeMiningError(MAEMPageDataConstant.MINI_USE_COMMON_CODE_EXCEPTION, e.getMessage());
                edgeMiningMAEdgeMiningGetPageDataEvents.onFail(MAEMUtils.nativeErrorTransTecla(miniUseError));
            } catch (Exception ex) {
                LoggerFactory.getTraceLogger().error(TAG, "tecla callback exception: " + ex.getMessage());
            }
        }
    }

}
