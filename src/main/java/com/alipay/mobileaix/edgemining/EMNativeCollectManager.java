/*
 * Gathers visible native text from view trees, keeping one shared instance and registering
 * lifecycle callbacks once. init registers EMNativeWidgetLifeCycleCallback with the tab launcher
 * controller when available and an EMNativeActivityLifecycleCallbacks with the application; both
 * then call back into collectNativeTextInView, getAppIdFromAc and inBlackList.
 * collectNativeTextInView reads limits from a per-page config and walks the tree recursively
 * through traverViewGroupView, which reads each qualifying TextView via getTextInfo. It then wraps
 * the strings with timing and context. Each method first defers to PatchProxy when
 * changeQuickRedirect is set.
 */
package com.alipay.mobileaix.edgemining;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.launcher.core.IBaseWidgetGroup;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.alipay.mobileaix.edgemining.indexingalipay.JSONUtil;
import com.alipay.mobileaix.edgemining.segment.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown",
                Level = "base-component", Product = "端内容理解")
public class EMNativeCollectManager {

    /**
     * Static hook; when it is set and PatchProxy reports the call as supported, a method returns
     * the hook's result instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "EMNativeCollectManager";

    /**
     * True once the widget callback has been registered; read and written both by init and by
     * EMNativeActivityLifecycleCallbacks.onActivityPaused, which is why it is package-private.
     */
    AtomicBoolean isRegisterCallback;

    /**
     * Lazily created shared instance; volatile so the double-checked locking in getInstance
     * publishes a fully built object.
     */
    private static volatile EMNativeCollectManager instance;

    /** 本地black page列表 (contains) */
    private static List<String> blackPageList =
            new ArrayList<>(Arrays.asList("NebulaActivity", "MainCaptureActivity",
                    "XRiverTransActivity", "XRiverActivity", "PhotoSelectActivity"));

    /**
     * 初始化开关
     */
    private AtomicBoolean isInited;

    /**
     * One widget callback built in the constructor; the same object is registered by whichever of
     * init or onActivityPaused finds the tab launcher controller first.
     */
    IBaseWidgetGroup.IWidgetGroupLifeCycleCallback callback;

    public EMNativeCollectManager() {
        if (null != changeQuickRedirect) {
            ConstructorCode constructorCode = PatchProxy.proxy(changeQuickRedirect, "5");
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
                return;
            }
        }
        // Both flags start false, so the first init call performs the registrations.
        this.isInited = new AtomicBoolean(false);
        isRegisterCallback = new AtomicBoolean(false);
        callback = new EMNativeWidgetLifeCycleCallback(this);
    }

    public static EMNativeCollectManager getInstance() {
        if (null != changeQuickRedirect) {
            PatchProxyResult proxyResult =
                    PatchProxy.proxy(null, changeQuickRedirect, "9",
                            EMNativeCollectManager.class);
            if (proxyResult.isSupported) {
                return (EMNativeCollectManager) proxyResult.result;
            }
        }
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (EMNativeCollectManager.class) {
                if (instance == null) {
                    instance = new EMNativeCollectManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        if (null != changeQuickRedirect) {
            PatchProxyResult proxyResult =
                    PatchProxy.proxy(this, changeQuickRedirect, "12", void.class);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Locking on the instance makes concurrent init calls on it run one at a time, so its
        // activity callbacks are registered once.
        synchronized (this) {
            try {
                if (!isInited.get()) {
                    Log.i(TAG, "init: 注册生命周期");
                    // If the controller is not available yet, widget registration is left to the
                    // first paused activity.
                    if (!isRegisterCallback.get()
                            && null != IBaseWidgetGroup.getTabLauncherController()) {
                        isRegisterCallback.set(true);
                        IBaseWidgetGroup.getTabLauncherController().registerWidgetLifeCycleCallBack(
                                callback);
                    }
                    EMNativeActivityLifecycleCallbacks activityLifecycleCallbacks =
                            new EMNativeActivityLifecycleCallbacks(this);

                    // Registers with the application through DexAOPEntry's proxy for
                    // registerActivityLifecycleCallbacks rather than calling the application
                    // directly.
                    DexAOPEntry.android_app_Application_registerActivityLifecycleCallbacks_proxy(
                            LauncherApplicationAgent.getInstance().getApplicationContext(),
                            activityLifecycleCallbacks);

                    // Set only after both registration steps succeed; if anything above throws,
                    // isInited stays false and a later init retries, though isRegisterCallback may
                    // already be true by then.
                    isInited.set(true);
                } else {
                    Log.i(TAG, "has inited");
                }
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error(TAG, t);
            }
        }
    }

    /**
     * Returns null for a null root, when no text is found, or when anything throws. Otherwise it
     * returns success true, the cost, content.text_txt holding the strings, and the config's
     * context copy with timing set to PageDisappear.
     */
    final JSONObject collectNativeTextInView(View rootView, JSONObject result) {
        if (null != changeQuickRedirect) {
            PatchProxyResult proxyResult =
                    PatchProxy.proxy(new Object[] {rootView, result, View.class, JSONObject.class,
                            JSONObject.class}, this, changeQuickRedirect, "6");
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
        }
        if (rootView == null)
            return null;
        List<String> txtList = new ArrayList<>();
        try {
            long startTime = System.currentTimeMillis();
            // 触发收数据策略
            int bfsMax = 30;
            // Defaults are a depth limit of 30, at most 400 collected strings and 18 characters
            // per string. The 400 limit is checked against the list size, not a character count,
            // and each default is replaced only when the config has that key.
            if (result.containsKey("bfsMax")) {
                bfsMax = result.getIntValue("bfsMax");
            }
            int maxTotalTextLen = 400;
            if (result.containsKey("maxTotalTextLen")) {
                maxTotalTextLen = result.getIntValue("maxTotalTextLen");
            }
            int maxTextLen = 18;
            if (result.containsKey("maxTextLen")) {
                maxTextLen = result.getIntValue("maxTextLen");
            }
            // The root counts as depth 1.
            traverViewGroupView(txtList, rootView, 1, bfsMax, maxTotalTextLen, maxTextLen);
            if (txtList.isEmpty()) {
                Log.i(TAG, "txtList is empty");
                return null;
            }
            JSONObject context = null;
            if (result.containsKey("context")) {
                context = result.getJSONObject("context");
            }
            // cost covers only reading the limits and the traversal, in milliseconds.
            long cost = System.currentTimeMillis() - startTime;

            JSONObject content = new JSONObject();
            content.put("text_txt", txtList);
            JSONObject data = new JSONObject();
            data.put("success", true);
            data.put("cost", cost);
            // The timing key is set on the object returned by JSONUtil.deepCopy, and that object
            // is what the payload carries.
            JSONObject contextCopy = JSONUtil.deepCopy(context);
            contextCopy.put("timing", "PageDisappear");
            data.put("content", content);
            data.put("context", contextCopy);
            LoggerFactory.getTraceLogger().info(TAG,
                    "collectNativeTextInView:txtList.size=" + txtList.size());
            return data;
        } catch (Throwable ex) {
            LoggerFactory.getTraceLogger().error(TAG, ex);
        }
        return null;
    }

    /**
     * Despite the bfs naming, the walk is depth-first: each child group is descended into as soon
     * as it is met in child order. times is the depth of view, and a group is entered only while
     * depth+1 stays below bfsMax. With bfsMax 3, the root (1) and its child groups (2) are
     * scanned, but groups at depth 3 are not.
     */
    private void traverViewGroupView(List<String> txtList, View view, int times, int bfsMax,
            int maxTotalTextLen, int maxTextLen) {
        if (null != changeQuickRedirect) {
            PatchProxyResult proxyResult =
                    PatchProxy.proxy(
                            new Object[] {txtList, view, times, bfsMax, maxTotalTextLen, maxTextLen,
                                    List.class, View.class, int.class, int.class, int.class,
                                    int.class, void.class},
                            this, changeQuickRedirect, "13");
            if (proxyResult.isSupported) {
                return;
            }
        }

        // Stops at once when the start depth already reaches the limit; e.g. bfsMax 1 yields no
        // text at all.
        if (times >= bfsMax) {
            Log.i(TAG, "times >= bfsMax return:" + times);
            return;
        }
        // Stops when an earlier branch has already filled the shared list to maxTotalTextLen
        // entries.
        if (txtList.size() >= maxTotalTextLen) {
            Log.i(TAG, "txtList.size:" + txtList.size() + " >= maxTotalTextLen:" + maxTotalTextLen
                    + " return");
            return;
        }
        try {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    // 获取每一个view
                    View childView = viewGroup.getChildAt(i);
                    // Visibility is checked only on TextViews, so child groups are descended even
                    // when hidden or gone. A hidden TextView falls to the ViewGroup branch and is
                    // skipped there, since a TextView is never a ViewGroup.
                    if (childView instanceof TextView && childView.getVisibility() == View.VISIBLE) {
                        // 字数限制
                        if (txtList.size() < maxTotalTextLen) {
                            // The size check repeats per child because the list can fill up
                            // partway through this loop.
                            getTextInfo(txtList, (TextView) childView, maxTextLen);
                        }
                    } else if (childView instanceof ViewGroup) {
                        int nt = times + 1;
                        if (nt < bfsMax) {
                            traverViewGroupView(txtList, childView, nt, bfsMax, maxTotalTextLen,
                                    maxTextLen);
                        }
                    }
                }
            } else {
                // 字数限制
                if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                        && txtList.size() < maxTotalTextLen) {
                    // Reached only when the view itself is not a group, so a lone TextView root
                    // still yields its text.
                    getTextInfo(txtList, (TextView) view, maxTextLen);
                }
            }
        } catch (Throwable t) {
            // An exception ends this group's scan but keeps the strings already added to the
            // shared list.
            LoggerFactory.getTraceLogger().error(TAG, t);
        }
    }

    /**
     * Adds at most one string per view: its text, or its hint when the text is empty or noise, cut
     * to the first maxTextLen characters. For example, with maxTextLen 18, a 25-character label
     * keeps characters 0 to 17.
     */
    private void getTextInfo(List<String> list, TextView textView, int maxTextLen) {
        if (null != changeQuickRedirect) {
            PatchProxyResult proxyResult =
                    PatchProxy.proxy(new Object[] {list, textView, maxTextLen, List.class,
                            TextView.class, int.class, void.class}, this,
                            changeQuickRedirect, "10");
            if (proxyResult.isSupported) {
                return;
            }
        }
        if (textView == null)
            return;
        // A zero width or height, such as a view not yet laid out, skips the view entirely.
        if (textView.getWidth() != 0 && textView.getHeight() != 0) {
            if (!TextUtils.isEmpty(textView.getText())
                    && !filterNoiseText(textView.getText().toString())) {
                if (textView.getText().toString().length() > maxTextLen) {
                    list.add(textView.getText().toString().substring(0, maxTextLen));
                } else {
                    list.add(textView.getText().toString());
                }
            } else if (!TextUtils.isEmpty(textView.getHint())
                    && !filterNoiseText(textView.getHint().toString())) {
                if (textView.getHint().toString().length() > maxTextLen) {
                    list.add(textView.getHint().toString().substring(0, maxTextLen));
                } else {
                    list.add(textView.getHint().toString());
                }
            }
        }
    }

    /**
     * True only for an exact match with one of thirteen fixed one-character strings; longer text
     * containing one of them is kept.
     */
    private boolean filterNoiseText(String text) {
        if (null != changeQuickRedirect) {
            PatchProxyResult proxyResult =
                    PatchProxy.proxy(text, this, changeQuickRedirect, "7",
                            String.class, boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        return "\uE633".equals(text) || "\uE634".equals(text) || "\uE626".equals(text)
                || "\uE63C".equals(text) || "\uE61E".equals(text) || "\uE642".equals(text)
                || "\uE6E4".equals(text) || "\uE604".equals(text) || "\uE629".equals(text)
                || "\uE640".equals(text) || "\uE60A".equals(text) || "\uE71A".equals(text)
                || "\uE616".equals(text);
    }

    /**
     * Reads the app track id from BaseActivity or BaseFragmentActivity; if an activity is both,
     * the fragment activity value wins because it is checked second. When the activity is null, or
     * the id is null or empty, it falls back to the appID storage parameter of the log context.
     */
    static String getAppIdFromAc(Activity activity) {
        if (null != changeQuickRedirect) {
            PatchProxyResult proxyResult =
                    PatchProxy.proxy(activity, null, changeQuickRedirect, "8",
                            Activity.class, String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        String appID = "";
        if (null != activity) {
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                appID = baseActivity.getAppTrackId();
            }

            if (activity instanceof BaseFragmentActivity) {
                BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) activity;
                appID = fragmentActivity.getAppTrackId();
            }
        }
        if (TextUtils.isEmpty(appID)) {
            appID = LoggerFactory.getLogContext().getStorageParam("appID");
        }
        return appID;
    }

    /**
     * 是否命中本地黑名单页面
     */
    boolean inBlackList(String page) {
        if (null != changeQuickRedirect) {
            PatchProxyResult proxyResult =
                    PatchProxy.proxy(page, this, changeQuickRedirect, "11",
                            String.class, boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        try {
            for (String p : blackPageList) {
                // Uses contains, not equals: any page whose name includes an entry matches, e.g. a
                // name ending in XRiverActivity. A null page throws inside the loop, is logged,
                // and the method returns false.
                if (page.contains(p))
                    return true;
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
        }
        return false;
    }
}
