package com.alipay.mobileaix;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobileaix.edgemining.segment.SegmentManagerCPService;
import com.alipay.mobileaix.edgemining.segment.SegmentManagerCPServiceImpl;

/**
 * The module's start, as the host's bundle loader runs it: creates the module's services, extensions and
 * interceptors, hands them to the host, then initialises the services.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MobileAixEntry {
    private static final String TAG = "MobileAixEntry";

    public static void start() {
        LoggerFactory.getTraceLogger().info(TAG, "start");
        startSegment();
        startEdgeMining();
        startSimulate();
        startAct();
        startMiniUse();
    }

    /** Segmentation services. */
    private static void startSegment() {
        // the host calls initSegment(folder) on the service when it has the dictionaries
        ComponentService.register(SegmentManagerCPService.class, new SegmentManagerCPServiceImpl());
    }

    /** Edge mining core: services, page extensions, receivers. */
    private static void startEdgeMining() {
    }

    /** Simulate executor services. */
    private static void startSimulate() {
    }

    /** ACT: services, extensions, interceptors. */
    private static void startAct() {
    }

    /** Page data for the mini-use agent. */
    private static void startMiniUse() {
    }
}
