/*
 * Tracks page lifecycle events from the container and passes them to ActExecuter, but only while
 * ActExecuter.isActOn() is true. Resume sets the current page token, pause and exit report the
 * page as disappearing, and load or finish events call ActUtils.updatePtAndInjectScr on the page.
 * All instances share the static mPageWef, which setNode overwrites and onPagePause clears. The
 * static getters read mPageWef to find the page currently on top, falling back to the active page
 * of the app behind the top H5 page. The exit, pause, resume and finish handlers catch and log
 * their errors instead of throwing.
 */
package com.alipay.mobileaix.act.common.nativeExtension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.embedview.EmbedWebviewLoadPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.app.api.point.view.TinyAppLifecyclePoint;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.BaseH5Service;
import com.alipay.mobile.nebulax.engine.api.extensions.page.PageFinishedPoint;
import com.alipay.mobile.nebulax.engine.api.extensions.page.model.PageFinishedContext;
import com.alipay.mobileaix.act.common.ActExecuter;
import com.alipay.mobileaix.act.common.util.ActUtils;
import com.alipay.multiplatform.phone.xriver_integration_api.api.H5UtilsExtendService;
import com.alipay.multiplatform.phone.xriver_integration_api.api.WebViewUtilsCompService;

import java.lang.ref.WeakReference;
import java.util.Map;

@MpaasClassInfo(BundleName="android-phone-wallet-mobileaixedgemining", ExportJarName="unknown", Level="base-component", Product="端内容理解")
public class ActPageExtension implements PagePausePoint, PageResumePoint,
        TinyAppLifecyclePoint, EmbedWebviewLoadPoint, PageFinishedPoint, NodeAware<Page>, PageExitPoint {
    private static final String TAG = "ActPageExtension";

    /**
     * Weak reference to the page this extension was last attached to
     */
    private static WeakReference<Page> mPageWef;

    public ActPageExtension() {
    }

    @Override
    public void onPageExit(Page page) {
        // The token and app id are read inside the try, so a failing token lookup or a page
        // without an app is logged instead of breaking the exit callback.
        if (ActExecuter.getInstance().isActOn()) {
            LoggerFactory.getTraceLogger().info(TAG, "onPageExit");
            try {
                String currPageToken = ActUtils.getPageToken(page);
                ActExecuter.getInstance().onPageDisappear(currPageToken, page.getApp().getAppId());
            } catch (Throwable throwable) {
                LoggerFactory.getTraceLogger().error(TAG, throwable);
            }
        }
    }

    @Override
    public void onPageFinish(PageFinishedContext pageFinishedContext) {
        // Works on the page held in mPageWef rather than on anything from pageFinishedContext.
        // Tiny-app pages are skipped, so only other pages get the script injection here.
        if (mPageWef != null) {
            try{
                Page page = mPageWef.get();
                if (ActExecuter.getInstance().isActOn()
                        && !page.getApp().isTinyApp()) {
                    ActUtils.updatePtAndInjectScr(page);
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, "onPageFinish " + e);
            }
        }
    }

    @Override
    public void setNode(WeakReference<Page> page) {
        // This is a static assignment, so the latest setNode call from any instance replaces the
        // page that onPageFinish and the static getters see.
        mPageWef = page;
    }

    @Override
    public Class<Page> getNodeType()
    {
        return Page.class;
    }

    @Override
    public void onPagePause(Page page) {
        // Drops the stored reference only when the paused page is the stored one, so pausing some
        // other page leaves the top-page lookup intact. After clearing, getRealTopPage returns
        // null and getTopPage falls back to the top app.
        if (mPageWef != null && mPageWef.get() != null && page == mPageWef.get()) {
            mPageWef.clear();
        }
        // The disappear report runs whether or not the reference was cleared above.
        if (ActExecuter.getInstance().isActOn()) {
            LoggerFactory.getTraceLogger().info(TAG, "onPagePause");

            try {
                String currPageToken = ActUtils.getPageToken(page);
                ActExecuter.getInstance().onPageDisappear(currPageToken, page.getApp().getAppId());
            } catch (Throwable throwable) {
                LoggerFactory.getTraceLogger().error(TAG, throwable);
            }
        }
    }

    @Override
    public void onPageResume(Page page) {
        if (ActExecuter.getInstance().isActOn()) {
            LoggerFactory.getTraceLogger().info(TAG, "onPageResume");

            try {
                String currPageToken = ActUtils.getPageToken(page);
                // Resume is the only handler that sets the current token; pause and exit both
                // report the page as gone through onPageDisappear.
                ActExecuter.getInstance().setCurrPageToken(currPageToken, page.getApp().getAppId());
            } catch (Throwable throwable) {
                LoggerFactory.getTraceLogger().error(TAG, throwable);
            }
        }
    }

    @Override
    public void onPageLoaded(Page page) {
        LoggerFactory.getTraceLogger().info(TAG, "onPageLoaded");
        if (ActExecuter.getInstance().isActOn()) {
            WebViewUtilsCompService webViewUtilsCompService =
                    ComponentService.get(WebViewUtilsCompService.class);
            // A non-null outer page means this page sits inside another page, so it returns early
            // without injecting. The two-argument overload below injects without this check.
            Page outerPage = webViewUtilsCompService.getOuterPage(page);

            if (outerPage != null) {
                LoggerFactory.getTraceLogger().info(TAG, "page has embedWebView");
                return;
            }

            ActUtils.updatePtAndInjectScr(page);
        }
    }

    @Override
    public void onPageLoaded(Page page, Map<String, Object> map) {
        LoggerFactory.getTraceLogger().info(TAG, "onPageLoaded,page is embedWebViewPage");
        if (ActExecuter.getInstance().isActOn()) {
            ActUtils.updatePtAndInjectScr(page);
        }
    }

    @Override
    public void onPageLoadError(Page page, Map<String, Object> map) {

    }

    /**
     * Prefers the page from getRealTopPage. When that is null (nothing stored, the reference was
     * cleared, or the page has exited), it asks getTopApp and uses that app's active page, which
     * may itself be null.
     */
    public static Page getTopPage() {
        Page page = getRealTopPage();
        if (page == null) {
            App app = getTopApp();
            if (app != null) {
                page = app.getActivePage();
            }
        }
        return page;
    }

    public static Page getRealTopPage() {
        Page page = mPageWef != null ? mPageWef.get() : null;
        if (page != null && page.isExited()) {
            return null;
        }

        // Returns the embedded page when the stored page has one, otherwise the stored page
        // itself. An exited stored page has already produced null above rather than a stale page.
        return page != null && page.getEmbedPage() != null ? page.getEmbedPage(): page;
    }

    /**
     * Resolves the app behind the top H5 page by going from the H5 service to its top page, then
     * to that page's appId, then to an AppManager lookup by id. It returns null when there is no
     * H5 service or top page, and any exception along the chain is logged and also gives null.
     */
    public static App getTopApp() {
        App app = null;
        try {
            H5UtilsExtendService h5UtilsExtendService = ComponentService.get(H5UtilsExtendService.class);
            H5Page h5Page = null;
            BaseH5Service h5Service = h5UtilsExtendService.getH5Service();
            if (h5Service != null) {
                h5Page = h5Service.getTopH5Page();
            }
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

    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }
}
