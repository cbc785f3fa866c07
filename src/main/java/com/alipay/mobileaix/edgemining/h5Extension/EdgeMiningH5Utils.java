/*
 * Collects app metadata and finds the topmost mini-program page. queryAppInfo builds a JSON object
 * from the app model and falls back to the local app database for the name and description.
 * getTopApp maps the top H5 page to its running App. getTopPage prefers a page remembered through
 * setNode and falls back to the top app's active page. onPause clears that remembered page, which
 * is a static weak reference shared by every instance.
 */
package com.alipay.mobileaix.edgemining.h5Extension;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.fragment.FragmentPausePoint;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.BaseH5Service;
import com.alipay.mobile.nebula.appcenter.H5AppDBService;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.multiplatform.phone.xriver_integration_api.api.H5UtilsExtendService;
import com.alipay.multiplatform.phone.xriver_integration_api.api.RVObjectProviderCompService;

import java.lang.ref.WeakReference;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class EdgeMiningH5Utils implements NodeAware<Page>, FragmentPausePoint {
    private static final String TAG = "EdgeMiningH5Utils";

    /**
     * Static, so each instance's setNode overwrites the same reference. It is weak, so a
     * remembered page can still be garbage-collected.
     */
    private static WeakReference<Page> mPageWef;

    /**
     * Adds isMainUrl, app_dsec and app_name only when an app model is found. Any throwable is
     * logged and the object built so far is returned, which may be empty. For example, mainUrl
     * "index.html" and curUrl "a/index.html#b" give isMainUrl true.
     */
    public static JSONObject queryAppInfo(String appId, String curUrl) {
        JSONObject ext = new JSONObject();

        try {
            RVAppInfoManager rvAppInfoManager = RVProxy.get(RVAppInfoManager.class);
            String mainUrl = "", appdesc = "", appName = "";
            AppModel appModel = rvAppInfoManager.getAppModel(AppInfoQuery.make(appId));
            if (null != appModel) {
                mainUrl = appModel.getAppInfoModel() != null ? appModel.getAppInfoModel().getMainUrl() : "";
                LoggerFactory.getTraceLogger().info(TAG, "mainUrl:" + mainUrl + ",curUrl:" + curUrl);
                // An empty mainUrl is treated as not main, because curUrl.contains("") would
                // always be true.
                boolean isMainUrl = !TextUtils.isEmpty(mainUrl) && curUrl.contains(mainUrl);
                AppInfoModel appInfoModel = appModel.getAppInfoModel();
                if(appInfoModel != null) {
                    appdesc = appInfoModel.getDesc();
                    appName = appInfoModel.getName();
                }
                ext.put("isMainUrl", isMainUrl);
                ext.put("app_dsec", appdesc);
                ext.put("app_name", appName);
            }

            // Fall back to the local app DB when the app model gave neither description nor name
            if (TextUtils.isEmpty(appdesc) && TextUtils.isEmpty(appName)) {
                // The fallback needs both the component service and its H5AppDBService, and
                // quietly skips if either is null.
                RVObjectProviderCompService rvService = ComponentService.get(RVObjectProviderCompService.class);
                H5AppDBService h5AppDBService = (rvService != null) ? rvService.getH5AppDBService() : null;
                if (h5AppDBService != null) {
                    AppModel runningAppModel = null;
                    String appVer = h5AppDBService.getHighestAppVersion(appId);
                    // When the database records no version, the version is taken from the running
                    // app's model. appVer can still be empty if the app is not running.
                    if (TextUtils.isEmpty(appVer)) {
                        AppManager appManager = RVProxy.get(AppManager.class);
                        App app = appManager.findAppByAppId(appId);
                        if(app!=null){
                            runningAppModel = app.getData(AppModel.class,false);
                        }
                        if (runningAppModel != null) {
                            appVer = runningAppModel.getAppVersion();
                        }
                    }
                    LoggerFactory.getTraceLogger().info(TAG, "appId: " + appId + "ver: " + appVer);
                    AppInfo appInfo = h5AppDBService.getAppInfo(appId, appVer);
                    // Overwrites the name and description from the app model but leaves isMainUrl
                    // as it was set, or absent.
                    if (appInfo != null) {
                        ext.put("app_dsec", appInfo.app_dsec);
                        ext.put("app_name", appInfo.name);
                    }


                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return ext;
    }

    /**
     * Returns null when there is no H5 service or top page. It also returns null on any Exception,
     * for example when the extend service lookup yields null.
     */
    public static App getTopApp() {
        App app = null;
        try {
            BaseH5Service h5Service = ComponentService.get(H5UtilsExtendService.class).getH5Service();
            H5Page h5Page = h5Service != null ? h5Service.getTopH5Page() : null;
            if (h5Page != null) {
                String appId = h5Page.getPageData().getAppId();
                AppManager appManager = RVProxy.get(AppManager.class);
                app = appManager.findAppByAppId(appId);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "getH5Page: " + e);
        }
        return app;
    }

    /**
     * A remembered page that has exited returns null at once, with no fallback. An embedded page
     * is preferred over its host. The top app's active page is used only when no page is
     * remembered, or the reference was cleared or collected.
     */
    public static Page getTopPage() {
        Page retPage = (mPageWef!=null) ? mPageWef.get() :null;
        if(retPage!=null && retPage.isExited()){
            return null;
        }
        if(retPage!=null && retPage.getEmbedPage()!=null){
            retPage = retPage.getEmbedPage();
        }
        if(retPage==null) {
            App app = EdgeMiningH5Utils.getTopApp();
            retPage = app != null ? app.getActivePage() : null;
        }
        return retPage;
    }

    /**
     * Writes the shared static field, so the latest caller wins for getTopPage.
     */
    public void setNode(WeakReference<Page> node) {
        EdgeMiningH5Utils.mPageWef = node;
    }

    public Class<Page> getNodeType() {
        return Page.class;
    }

    @Override
    public void onPause(Page page, Fragment fragment) {
        // Clears only when the pausing page is the remembered one, so pausing another page keeps
        // it. clear() empties the held reference object, so getTopPage then falls back to the top
        // app.
        if(mPageWef!=null && mPageWef.get()!=null && page==mPageWef.get()) {
            mPageWef.clear();
        }
    }

    /**
     * The lifecycle hooks do nothing. All state lives in the static page reference.
     */
    public void onFinalized() {

    }


    public void onInitialized() {

    }
}
