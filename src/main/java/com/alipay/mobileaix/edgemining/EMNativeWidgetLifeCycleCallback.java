/*
 * Collects visible text from a launcher widget when the widget group reports a status change. It
 * acts only when the widget view's context is the activity with the class name checked below and
 * the state is 2. It then resolves the app id through the shared manager, fetches the config for
 * the widget's page name and collects text from the widget's own view. Finally it reports either
 * an error event or a performance record plus the posted payload, like the pause path of
 * EMNativeActivityLifecycleCallbacks. EMNativeCollectManager.init or that pause path registers it
 * on the tab launcher controller.
 */
package com.alipay.mobileaix.edgemining;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.launcher.core.IBaseWidgetGroup;
import com.alipay.android.launcher.core.IWidgetGroup;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.segment.Log;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown",
                Level = "base-component", Product = "端内容理解")
public class EMNativeWidgetLifeCycleCallback
        implements IBaseWidgetGroup.IWidgetGroupLifeCycleCallback {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Manager that supplies the app id lookup and the text collector.
     */
    final EMNativeCollectManager outer;

    public EMNativeWidgetLifeCycleCallback(EMNativeCollectManager outer) {
        if (null != changeQuickRedirect) {
            ConstructorCode constructorCode =
                    PatchProxy.proxy(changeQuickRedirect, "0", new Object[] {outer});
            // A ConstructorCode from the hook supplies outer from its slot 0 and skips the plain
            // assignment below.
            if (constructorCode != null) {
                this.outer = (EMNativeCollectManager) constructorCode.getFieldValue(0);
                constructorCode.afterSuper(this);
                return;
            }
        }
        this.outer = outer;
    }

    @Override
    public void onStatus(IWidgetGroup widgetView, int state) {
        if ((null != changeQuickRedirect)
                && PatchProxy.proxy(new Object[] {widgetView, state, IWidgetGroup.class,
                        int.class, void.class}, this, changeQuickRedirect, "1")
                        .isSupported) {
            return;
        }
        // A null widget is ignored; a widget whose getView returns null throws inside the try and
        // is logged.
        if (widgetView == null)
            return;
        try {
            View view = widgetView.getView();
            Context context = view.getContext();
            // Only widgets hosted by this exact activity class are handled here, the same class
            // that onActivityPaused skips, so each page is collected by one path.
            if ("com.eg.android.AlipayGphone.AlipayLogin".equals(
                            context.getClass().getName())
                    && (context instanceof Activity)) {
                // Every other state value is ignored.
                if (state == 2) {
                    Activity activity = (Activity) context;
                    String appID = EMNativeCollectManager.getAppIdFromAc(activity);
                    // The page name is the widget view's full class name, not the activity's, so
                    // config lookups and logs are keyed by widget type.
                    String pageName = view.getClass().getName();
                    long getConfigStartTime = System.currentTimeMillis();
                    JSONObject result =
                            EdgeMiningManager.getInstance().getNativeMiningConfig(appID,
                                    pageName);
                    long getConfigCost = System.currentTimeMillis() - getConfigStartTime;
                    Log.i("EMNativeCollectManager",
                            "result=" + result + ",getConfigCost:" + getConfigCost);
                    if (result == null)
                        return;
                    // 调用功能
                    boolean enabled = result.getBoolean("enabled");
                    // As on the pause path, a config lacking enabled throws on unboxing and is
                    // logged by the catch below.
                    if (enabled) {
                        // Scanning starts at the widget view itself, so only text inside this
                        // widget is collected.
                        JSONObject data =
                                outer.collectNativeTextInView(view, result);
                        if (data == null) {
                            LoggerFactory.getTraceLogger().info("EMNativeCollectManager",
                                    "onResult: jsonObject=null");
                            EdgeMiningUtil.logEdgeMiningError(appID, pageName,
                                    "native_text_collect_error", "", "PageDisappear",
                                    EdgeMiningTask.EdgeMiningType.Native.toString()
                                            .toLowerCase());

                        } else {
                            long cost = data.getLongValue("cost");
                            EdgeMiningUtil.logEdgeMiningPerfomance(appID, pageName, cost,
                                    -1, -1, -1, -1, EdgeMiningTask.EdgeMiningType.Native
                                            .toString().toLowerCase(), "AllScreen",
                                    "PageDisappear", "");
                            EdgeMiningManager.getInstance().getNativeService().postEdgeMiningNativeData(
                                    data);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            // Only Exception is caught here; an Error from the config fetch, logging or posting
            // propagates to the caller.
            LoggerFactory.getTraceLogger().error("EMNativeCollectManager", ex);
        }
    }
}
