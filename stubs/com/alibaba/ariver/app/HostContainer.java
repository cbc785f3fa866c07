// Stand-in for the host container's app/page runtime, driven by the host (a test, the example): starts apps,
// opens pages, keeps the top page, plays page and app lifecycle on the registered point extensions, and serves
// the AppManager and RVAppInfoManager proxies from the apps and app models the host gave it.
package com.alibaba.ariver.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.app.api.point.embedview.EmbedWebviewLoadPoint;
import com.alibaba.ariver.app.api.point.fragment.FragmentPausePoint;
import com.alibaba.ariver.app.api.point.page.PageCreateRenderPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.app.api.point.view.TinyAppLifecyclePoint;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.RenderStartParamsPoint;
import com.alipay.mobile.nebulax.engine.api.extensions.page.PageFinishedPoint;
import com.alipay.mobile.nebulax.engine.api.extensions.page.model.PageFinishedContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class HostContainer {
    private static final Map<String, HostApp> APPS = new ConcurrentHashMap<String, HostApp>();
    private static final Map<String, AppModel> APP_MODELS = new ConcurrentHashMap<String, AppModel>();
    private static volatile Page topPage;

    private static final AppManager APP_MANAGER = new AppManager() {
        @Override
        public App findAppByAppId(String appId) {
            return findApp(appId);
        }
    };

    private static final RVAppInfoManager APP_INFO_MANAGER = new RVAppInfoManager() {
        @Override
        public AppModel getAppModel(AppInfoQuery query) {
            return query == null || query.getAppId() == null ? null : APP_MODELS.get(query.getAppId());
        }
    };

    /** RVProxy's default for types nobody set: the container's AppManager and RVAppInfoManager. */
    public static Object defaultProxy(Class<?> type) {
        if (type == AppManager.class) {
            return APP_MANAGER;
        }
        if (type == RVAppInfoManager.class) {
            return APP_INFO_MANAGER;
        }
        return null;
    }

    /** Host side: forgets apps, app models and the top page (registered extensions stay; see ExtensionManager.reset). */
    public static void reset() {
        APPS.clear();
        APP_MODELS.clear();
        topPage = null;
    }

    public static HostApp findApp(String appId) {
        return appId == null ? null : APPS.get(appId);
    }

    /** Host side: the app model RVAppInfoManager answers for its app id; also attached to a running app of that id. */
    public static void putAppModel(AppModel model) {
        APP_MODELS.put(model.getAppId(), model);
        HostApp app = findApp(model.getAppId());
        if (app != null) {
            app.putData(AppModel.class, model);
        }
    }

    /** Starts an app (AppStartPoint runs on it); it is found by AppManager.findAppByAppId from then on. */
    public static HostApp startApp(String appId, boolean tinyApp, Bundle startParams) {
        final HostApp app = new HostApp(appId, tinyApp, startParams);
        AppModel model = APP_MODELS.get(appId);
        if (model != null) {
            app.putData(AppModel.class, model);
        }
        APPS.put(appId, app);
        ExtensionManager.invoke(AppStartPoint.class, app, p -> p.onAppStart(app));
        return app;
    }

    /** Opens a page on top of the app's stack and makes it the top page. No point runs: play them with the calls below. */
    public static HostPage openPage(HostApp app, String url) {
        HostPage page = new HostPage(app, url);
        app.addPage(page);
        topPage = page;
        return page;
    }

    /** The top page (what BaseH5Service.getTopH5Page answers). */
    public static Page getTopPage() {
        return topPage;
    }

    public static void setTopPage(Page page) {
        topPage = page;
    }

    /** Page comes to the front: it becomes the top page, node-aware extensions get it (setNode), then PageResumePoint runs. */
    public static void pageResume(final Page page) {
        topPage = page;
        ExtensionManager.bindNode(page);
        ExtensionManager.invoke(PageResumePoint.class, page, p -> p.onPageResume(page));
    }

    public static void pagePause(final Page page) {
        ExtensionManager.invoke(PagePausePoint.class, page, p -> p.onPagePause(page));
    }

    /** Page closes: marked exited and taken off its app's stack, then PageExitPoint runs; the app's next page becomes top. */
    public static void pageExit(final Page page) {
        if (page instanceof HostPage) {
            HostPage hp = (HostPage) page;
            hp.markExited();
            if (hp.getApp() instanceof HostApp) {
                ((HostApp) hp.getApp()).removePage(hp);
            }
        }
        if (topPage == page) {
            topPage = page.getApp() != null ? page.getApp().getActivePage() : null;
        }
        ExtensionManager.invoke(PageExitPoint.class, page, p -> p.onPageExit(page));
    }

    /** Mini-program page loaded (TinyAppLifecyclePoint.onPageLoaded). */
    public static void pageLoaded(final Page page) {
        ExtensionManager.invoke(TinyAppLifecyclePoint.class, page, p -> p.onPageLoaded(page));
    }

    /** Embedded web view page loaded (EmbedWebviewLoadPoint.onPageLoaded). */
    public static void embedPageLoaded(final Page page, final Map<String, Object> info) {
        ExtensionManager.invoke(EmbedWebviewLoadPoint.class, page, p -> p.onPageLoaded(page, info));
    }

    public static void embedPageLoadError(final Page page, final Map<String, Object> info) {
        ExtensionManager.invoke(EmbedWebviewLoadPoint.class, page, p -> p.onPageLoadError(page, info));
    }

    /** Web content finished loading (PageFinishedPoint). */
    public static void pageFinished(final Page page, String url) {
        final PageFinishedContext context = new PageFinishedContext(page, url);
        ExtensionManager.invoke(PageFinishedPoint.class, page, p -> p.onPageFinish(context));
    }

    /**
     * A page's fragment pauses (FragmentPausePoint). An anonymous class, not a lambda: a lambda's type
     * loads Fragment, whose lifecycle interfaces this build's class path lacks.
     */
    public static void fragmentPause(final Page page, final Fragment fragment) {
        ExtensionManager.invoke(FragmentPausePoint.class, page, new Consumer<FragmentPausePoint>() {
            @Override
            public void accept(FragmentPausePoint p) {
                p.onPause(page, fragment);
            }
        });
    }

    /** Render creation (PageCreateRenderPoint); answers the first render an extension returns, else the page's own. */
    public static Render createRender(final Activity activity, final Page page, final CreateParams params) {
        final Render[] out = new Render[1];
        ExtensionManager.invoke(PageCreateRenderPoint.class, page, p -> {
            Render r = p.createRender(activity, page, params);
            if (out[0] == null) {
                out[0] = r;
            }
        });
        return out[0] != null ? out[0] : page.getRender();
    }

    /** Render start params being built (RenderStartParamsPoint). */
    public static void injectStartParams(final Page page, final JSONObject params) {
        ExtensionManager.invoke(RenderStartParamsPoint.class, page, p -> p.injectStartParams(page, params));
    }
}
