package com.alipay.mobileaix;

import android.content.Context;

import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.permission.view.LocalPermissionDialog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobileaix.act.client.ActEventCenterCPService;
import com.alipay.mobileaix.act.client.ActEventCenterCPServiceImpl;
import com.alipay.mobileaix.act.client.ActManagerCPService;
import com.alipay.mobileaix.act.client.ActManagerCPServiceImpl;
import com.alipay.mobileaix.act.common.interceptor.ExtHubApiActInterceptor;
import com.alipay.mobileaix.act.common.interceptor.SEAuthDialogInterceptor;
import com.alipay.mobileaix.act.common.nativeExtension.ActAppExtension;
import com.alipay.mobileaix.act.common.nativeExtension.ActBridgeExtension;
import com.alipay.mobileaix.act.common.nativeExtension.ActPageExtension;
import com.alipay.mobileaix.act.common.util.ActUtilsCPService;
import com.alipay.mobileaix.act.common.util.ActUtilsCPServiceImpl;
import com.alipay.mobileaix.edgemining.EdgeMiningManagerCPService;
import com.alipay.mobileaix.edgemining.EdgeMiningManagerCPServiceImpl;
import com.alipay.mobileaix.edgemining.allScreen.MiningDataDistributionCenter;
import com.alipay.mobileaix.edgemining.allScreen.MultimodalDataMiningCPService;
import com.alipay.mobileaix.edgemining.allScreen.MultimodalDataMiningCPServiceImpl;
import com.alipay.mobileaix.edgemining.h5Extension.EdgeMiningBridgeExtension;
import com.alipay.mobileaix.edgemining.h5Extension.EdgeMiningH5Utils;
import com.alipay.mobileaix.edgemining.h5Extension.H5UtilsCPService;
import com.alipay.mobileaix.edgemining.h5Extension.H5UtilsCPServiceImpl;
import com.alipay.mobileaix.edgemining.indexingalipay.IAUtilCPService;
import com.alipay.mobileaix.edgemining.indexingalipay.IAUtilCPServiceImpl;
import com.alipay.mobileaix.edgemining.miniuse.MAEdgeMiningManagerCPService;
import com.alipay.mobileaix.edgemining.miniuse.MAEdgeMiningManagerCPServiceImpl;
import com.alipay.mobileaix.edgemining.segment.SegmentManagerCPService;
import com.alipay.mobileaix.edgemining.segment.SegmentManagerCPServiceImpl;
import com.alipay.mobileaix.simulateexcutor.callback.ClickResultExtension;
import com.alipay.mobileaix.simulateexcutor.client.DomSimulateExecutorCPService;
import com.alipay.mobileaix.simulateexcutor.client.DomSimulateExecutorCPServiceImpl;
import com.alipay.multiplatform.phone.ariver_api.api.ProxyProviderCompService;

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
        ComponentService.register(IAUtilCPService.class, new IAUtilCPServiceImpl());
        ComponentService.register(EdgeMiningManagerCPService.class, new EdgeMiningManagerCPServiceImpl());
        ComponentService.register(MultimodalDataMiningCPService.class, new MultimodalDataMiningCPServiceImpl());
        ComponentService.register(H5UtilsCPService.class, new H5UtilsCPServiceImpl());
        // page timing hooks of the appx channel, and the top-page tracking
        ExtensionManager.register(new MiningDataDistributionCenter());
        ExtensionManager.register(new EdgeMiningH5Utils());
        // the main process mines (config, tasks, DOM data receiver); other processes only reach it over IPC
        if (LoggerFactory.getProcessInfo().isMainProcess()) {
            ComponentService.get(EdgeMiningManagerCPService.class).init();
        } else {
            ComponentService.get(EdgeMiningManagerCPService.class).preInitLite();
        }
    }

    /** Simulate executor services. */
    private static void startSimulate() {
        ComponentService.register(DomSimulateExecutorCPService.class, new DomSimulateExecutorCPServiceImpl());
        // the page's simulate script reports clicks through the JSAPI postClickResult
        ExtensionManager.register(new ClickResultExtension());
    }

    /** ACT: services, extensions, interceptors. */
    private static void startAct() {
        ComponentService.register(ActManagerCPService.class, new ActManagerCPServiceImpl());
        ComponentService.register(ActEventCenterCPService.class, new ActEventCenterCPServiceImpl());
        ExtensionManager.register(new EdgeMiningBridgeExtension());
        ComponentService.register(ActUtilsCPService.class, new ActUtilsCPServiceImpl());
        // JSAPI doActAction/postActXResult, page and app tracking, and the JSAPI fakes of the ACT and
        // simulate-execute scenes (ExtHubActInterceptor, ExtHubSEInterceptor through ExtHubApiActInterceptor)
        ExtensionManager.register(new ActBridgeExtension());
        ExtensionManager.register(new ActPageExtension());
        ExtensionManager.register(new ActAppExtension());
        ExtensionManager.register(new ExtHubApiActInterceptor());
        // permission dialogs of the simulate-execute scene are hidden; the ACT scene's dialog
        // (ActAuthDialogInterceptor) is registered by each ACT start
        ProxyProviderCompService dialogProvider = ComponentService.get(ProxyProviderCompService.class);
        if (dialogProvider != null) {
            dialogProvider.registerSceneDialogFactory("simulateExecute", new ProxyProviderCompService.SceneDialogFactoryAdaptor() {
                @Override
                public LocalPermissionDialog createLocalPermissionDialog(Context context) {
                    return new SEAuthDialogInterceptor(context);
                }
            });
        }
        // init registers the ActDataCenter receiver, the act context and adaptor when ACT is enabled
        ComponentService.get(ActManagerCPService.class).init();
    }

    /** Page data for the mini-use agent. */
    private static void startMiniUse() {
        // the cross-platform ability (MAEdgeMiningManagerCPServiceImplTecla) is created by the host's ability loader
        MAEdgeMiningManagerCPServiceImpl pageDataService = new MAEdgeMiningManagerCPServiceImpl();
        ComponentService.register(MAEdgeMiningManagerCPService.class, pageDataService);
        pageDataService.onCreate();
    }
}
