/*
 * Watches activity lifecycle events for an EMNativeCollectManager and, when an activity pauses,
 * collects visible text from the top activity and reports it. Every callback first offers the call
 * to PatchProxy when the static changeQuickRedirect hook is set, and returns early if the hook
 * handles it. Only onActivityPaused does real work. It may register the manager's widget callback
 * late, filters the page, fetches a per-page config from EdgeMiningManager, asks the manager to
 * gather text, then logs and posts the result. Stopped events are routed through DexAOPEntry, and
 * the remaining callbacks do nothing beyond the hook check.
 */
package com.alipay.mobileaix.edgemining;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.launcher.core.IBaseWidgetGroup;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.android.app.Application_ActivityLifecycleCallbacks_onActivityStopped_stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.segment.Log;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

import java.lang.ref.WeakReference;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown",
                Level = "base-component", Product = "端内容理解")
public class EMNativeActivityLifecycleCallbacks
        implements Application.ActivityLifecycleCallbacks, Application_ActivityLifecycleCallbacks_onActivityStopped_stub {

    /**
     * Static hook shared by all instances; while it is null, every method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Manager whose shared registration flag, widget callback, blacklist and text collector this
     * class uses; set once in the constructor.
     */
    final EMNativeCollectManager outer;

    public EMNativeActivityLifecycleCallbacks(EMNativeCollectManager outer) {
        if (null != changeQuickRedirect) {
            // When the hook returns a ConstructorCode, outer is read from its slot 0 instead of
            // the argument, and the plain assignment below is skipped.
            ConstructorCode constructorCode =
                    PatchProxy.proxy(changeQuickRedirect, "0", new Object[] {outer});
            if (constructorCode != null) {
                this.outer = (EMNativeCollectManager) constructorCode.getFieldValue(0);
                constructorCode.afterSuper(this);
                return;
            }
        }
        this.outer = outer;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if ((null != changeQuickRedirect)
                && PatchProxy.proxy(new Object[] {activity, savedInstanceState, Activity.class,
                        Bundle.class, void.class}, this, changeQuickRedirect, "3").isSupported) {
            return;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if ((null != changeQuickRedirect)
                && PatchProxy.proxy(activity, this, changeQuickRedirect, "8", Activity.class,
                        void.class).isSupported) {
            return;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if ((null != changeQuickRedirect)
                && PatchProxy.proxy(activity, this, changeQuickRedirect, "6", Activity.class,
                        void.class).isSupported) {
            return;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if ((null != changeQuickRedirect)
                && PatchProxy.proxy(activity, this, changeQuickRedirect, "5", Activity.class,
                        void.class).isSupported) {
            return;
        }
        try {
            Log.i("EMNativeCollectManager", "onActivityPaused:");
            // Late registration: if init ran before the tab launcher controller existed, the
            // widget callback was not registered there. The first pause that finds the controller
            // registers it and sets the shared flag, so neither path registers it again.
            if (!outer.isRegisterCallback.get()
                    && null != IBaseWidgetGroup
                            .getTabLauncherController()) {
                // 初始化时未能注册小卡片生命周期回调时补注册
                outer.isRegisterCallback.set(true);
                IBaseWidgetGroup.getTabLauncherController()
                        .registerWidgetLifeCycleCallBack(
                                outer.callback);
            }
            // Text is taken from the framework's current top activity, not from the activity
            // argument, so the page read is whichever one the framework reports on top at pause
            // time.
            WeakReference<Activity> topActivityReference =
                    LauncherApplicationAgent.getInstance()
                            .getMicroApplicationContext().getTopActivity();
            if (null != topActivityReference) {
                Activity currentActivity = topActivityReference.get();
                if (null != currentActivity) {
                    String appID = EMNativeCollectManager.getAppIdFromAc(currentActivity);
                    String pageName =
                            currentActivity.getLocalClassName();
                    // Pages of the activity with this exact class name are skipped here;
                    // EMNativeWidgetLifeCycleCallback reacts only to that class and collects its
                    // widgets instead.
                    if ("com.eg.android.AlipayGphone.AlipayLogin"
                            .equals(currentActivity.getClass()
                                    .getName())) {
                        Log.i("EMNativeCollectManager", "hit AlipayLogin");
                        return;
                    }
                    // 黑名单
                    if (outer.inBlackList(pageName)) {
                        Log.i("EMNativeCollectManager",
                                "hit local blackPageList return:"
                                        + pageName);
                        return;
                    }
                    // 获取配置
                    long getConfigStartTime =
                            System.currentTimeMillis();
                    // The config lookup is timed only for the log line below; a null config means
                    // nothing is collected for this page.
                    JSONObject result =
                            EdgeMiningManager.getInstance()
                                    .getNativeMiningConfig(appID,
                                            pageName);
                    long getConfigCost =
                            System.currentTimeMillis()
                                    - getConfigStartTime;
                    Log.i("EMNativeCollectManager", "result=" + result + ",getConfigCost:"
                            + getConfigCost);
                    if (result == null)
                        return;
                    // 调用功能
                    boolean enabled = result.getBoolean("enabled");
                    // getBoolean returns a Boolean, so a config without an enabled key makes the
                    // unboxing above throw, which lands in the catch at the end and skips
                    // collection.
                    if (enabled) {
                        // Traversal starts at the content frame, so window decor outside the
                        // activity's own layout is not scanned.
                        View rootView =
                                currentActivity
                                        .getWindow()
                                        .getDecorView()
                                        .findViewById(
                                                android.R.id.content);
                        JSONObject data =
                                outer.collectNativeTextInView(rootView,
                                        result);
                        // A null result covers an empty text list, a null root and a failure
                        // inside the collector; each case logs one error event tagged
                        // PageDisappear with the lowercase native type name.
                        if (data == null) {
                            LoggerFactory.getTraceLogger().info("EMNativeCollectManager",
                                    "onResult: jsonObject=null");
                            EdgeMiningUtil.logEdgeMiningError(appID,
                                    pageName,
                                    "native_text_collect_error", "",
                                    "PageDisappear",
                                    EdgeMiningTask.EdgeMiningType.Native
                                            .toString().toLowerCase());
                        } else {
                            // cost is the collector's own time in milliseconds and does not
                            // include the config fetch; the four -1 values are passed for the
                            // remaining numeric fields.
                            long cost = data.getLongValue("cost");
                            EdgeMiningUtil
                                    .logEdgeMiningPerfomance(appID,
                                            pageName, cost, -1, -1, -1,
                                            -1,
                                            EdgeMiningTask.EdgeMiningType.Native
                                                    .toString()
                                                    .toLowerCase(),
                                            "AllScreen",
                                            "PageDisappear", "");
                            // Posting happens only for a non-null payload and only after its
                            // performance record has been logged.
                            EdgeMiningManager.getInstance().getNativeService().postEdgeMiningNativeData(
                                    data);
                        }
                    }
                }
            }
        }
        catch (Throwable e) {
            // Any Throwable from lookup, collection or posting is logged and swallowed, so it
            // never propagates into the framework's lifecycle dispatch.
            LoggerFactory.getTraceLogger().error("EMNativeCollectManager", e);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if ((null != changeQuickRedirect)
                && PatchProxy.proxy(activity, this, changeQuickRedirect, "9", Activity.class,
                        void.class).isSupported) {
            return;
        }
        // Instances of exactly this class are handed to the DexAOPEntry proxy together with the
        // class and this; subclass instances bypass the proxy and run the private body directly.
        if (this.getClass() != EMNativeActivityLifecycleCallbacks.class) {
            __onActivityStopped_stub_private(activity);
        } else {
            DexAOPEntry.android_app_Application_ActivityLifecycleCallbacks_onActivityStopped_proxy(
                    EMNativeActivityLifecycleCallbacks.class, this, activity);
        }
    }

    /**
     * Body of onActivityStopped; beyond its own hook check it does nothing.
     */
    private void __onActivityStopped_stub_private(Activity activity) {
        if ((null != changeQuickRedirect)
                && PatchProxy.proxy(activity, this, changeQuickRedirect, "2", Activity.class,
                        void.class).isSupported) {
            return;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if ((null != changeQuickRedirect)
                && PatchProxy.proxy(activity, this, changeQuickRedirect, "4", Activity.class,
                        void.class).isSupported) {
            return;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if ((null != changeQuickRedirect)
                && PatchProxy.proxy(new Object[] {activity, outState, Activity.class,
                        Bundle.class, void.class}, this, changeQuickRedirect,
                        "7").isSupported) {
            return;
        }
    }

    /**
     * Entry required by the onActivityStopped stub interface; after its own hook check it runs the
     * same private body.
     */
    public void __onActivityStopped_stub(Activity activity) {
        if ((null != changeQuickRedirect)
                && PatchProxy.proxy(activity, this, changeQuickRedirect, "1", Activity.class,
                        void.class).isSupported) {
            return;
        }
        __onActivityStopped_stub_private(activity);
    }
}
