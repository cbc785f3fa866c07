/*
 * Stands in for the platform's local permission dialog: instead of drawing a dialog, it collects
 * the dialog content, adds privacy protocol details and passes everything as JSON to ActManager.
 * The setter methods and bindApp fill the fields first, then show() queues a ShowTask on a
 * background executor that reads them. The answer comes back later through the static
 * postAuthResult, which calls the stored listener and clears the shared listener and app. Because
 * the listener and app are static, the most recent bind and listener registration win across all
 * instances.
 */
package com.alipay.mobileaix.act.common.interceptor;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.permission.view.LocalPermissionDialog;
import com.alibaba.ariver.permission.view.PermissionPermitListener;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobileaix.act.client.ActManager;
import com.alipay.multiplatform.phone.ariver_api.api.ResourceContextCompService;

import java.util.Map;

/**
 * ACT权限弹窗拦截器
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActAuthDialogInterceptor implements LocalPermissionDialog {
    private static final String TAG = "ActAuthDialogInterceptor";

    /**
     * Static so postAuthResult can reach it without an instance; each setPermissionPermitListener
     * call replaces the previous listener, and postAuthResult sets it back to null after one use.
     */
    private static PermissionPermitListener mPermissionPermitListener;
    /**
     * Read by ShowTask when it runs, not when show() is called, so a later bindApp from any
     * instance changes what the queued task sees.
     */
    static App app;
    /**
     * These fields only hold dialog content until ShowTask copies them into JSON, so they must be
     * set before show() runs its task.
     */
    String[] scopes;
    String content;
    String title;
    String icon;
    boolean needPrivacy;
    Map<String, String> extParam;

    /**
     * The context is not used; all state comes from the setter calls.
     */
    public ActAuthDialogInterceptor(Context context) {
    }

    @Override
    public void setDialogContent(String[] scopes, String content, String title, String icon, boolean needPrivacy) {
        this.scopes = scopes;
        this.content = content;
        this.title = title;
        this.icon = icon;
        this.needPrivacy = needPrivacy;
    }

    @Override
    public void setDialogContent(String[] scopes, String content, String title, String icon) {
        this.scopes = scopes;
        this.content = content;
        this.title = title;
        this.icon = icon;
        LoggerFactory.getTraceLogger().info(TAG, "setDialogContent");
    }

    @Override
    public void bindApp(App app) {
        ActAuthDialogInterceptor.app = app;
        LoggerFactory.getTraceLogger().info(TAG, "bindApp");
    }

    @Override
    public void setDialogExtraData(Map<String, String> extParam) {
        this.extParam = extParam;
        LoggerFactory.getTraceLogger().info(TAG, "setDialogExtraData");
    }

    @Override
    public void setPermissionPermitListener(PermissionPermitListener permutListener) {
        mPermissionPermitListener = permutListener;
    }

    @Override
    public void show() {
        // show() returns at once; the JSON is built on the NORMAL executor, and the user's choice
        // arrives later through postAuthResult.
        TaskScheduleService scheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL).execute(new ShowTask(this));
    }

    /**
     * On false the listener gets code -1 with "user refuse"; if no listener is stored, the
     * resulting NullPointerException is caught and logged, and no callback is made.
     */
    public static void postAuthResult(boolean allowed) {
        try {
            if (allowed) {
                mPermissionPermitListener.onSuccess();
            } else {
                mPermissionPermitListener.onFailed(-1, "user refuse", true);
            }
            LoggerFactory.getTraceLogger().info(TAG, "postAuthResult: " + allowed);
            // Clearing here means a second postAuthResult for the same request hits the null case
            // instead of calling the listener twice.
            mPermissionPermitListener = null;
            app = null;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "" + e);
        }
    }

    class ShowTask implements Runnable {
        final ActAuthDialogInterceptor owner;

        public ShowTask(ActAuthDialogInterceptor owner) {
            this.owner = owner;
        }

        public void run() {
            try {
                JSONObject dialogContent = new JSONObject();
                dialogContent.put("authType", "deviceAuth");
                dialogContent.put("contentType", "authContent");
                String privacyName = "";
                String privacyUrl = "";
                // Without a bound app, protocolTitle and protocolContent stay as empty strings.
                if (app != null) {
                    privacyName = H5Utils.getString(app.getStartParams(), "__privacyProtocolName");
                    privacyUrl = H5Utils.getString(app.getStartParams(), "__privacyProtocolUrl");
                    // When the start params have no protocol URL, a default URL is built with the
                    // app id appended as a query parameter.
                    if (TextUtils.isEmpty(privacyUrl)) {
                        privacyUrl = "https://privacy.example/protocol/index.html?appid=" + app.getAppId();
                    }
                    if (TextUtils.isEmpty(privacyName)) {
                        Resources bundleResource = LauncherApplicationAgent.getInstance().getBundleContext().getResourcesByBundle("multiplatform-phone-xriver_integration");

                        int resourceId = ((ResourceContextCompService) ComponentService.get(ResourceContextCompService.class)).getTinyPrivacyPolicy();

                        // A zero resource id means no suffix resource is available; for an app
                        // named "X" the title then becomes 《X小程序隐私政策》.
                        if (resourceId != 0) {
                            privacyName = "《" + ((AppModel) app.getData(AppModel.class)).getAppInfoModel().getName()
                                    + bundleResource.getString(resourceId) + "》";
                        } else {
                            privacyName = "《" + ((AppModel) app.getData(AppModel.class)).getAppInfoModel().getName() + "小程序隐私政策》";
                        }
                    }
                }
                JSONObject data = new JSONObject();
                data.put("scopes", owner.scopes);
                data.put("content", owner.content);
                data.put("title", owner.title);
                data.put("icon", owner.icon);
                data.put("needPrivacy", owner.needPrivacy);
                data.put("protocolTitle", privacyName);
                data.put("protocolContent", privacyUrl);
                data.put("extraData", owner.extParam);
                data.put("agree", "允许");
                data.put("refuse", "拒绝");
                dialogContent.put("data", data);

                // The permission dialog is never displayed; ActManager receives the content and is
                // expected to answer through postAuthResult.
                LoggerFactory.getTraceLogger().info(TAG, "The dialog gets hidden when ACT runs， DialogContent:" + dialogContent.toJSONString());
                //将弹窗内容交给ACT处理
                ActManager.getInstance().onDeviceDataReceived(dialogContent);
            } catch (Exception e) {
                // Any failure while building or handing over the content is only logged, and the
                // listener is not called here.
                LoggerFactory.getTraceLogger().error(TAG, "" + e);
            }
        }
    }
}
