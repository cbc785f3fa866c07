/*
 * A Robolectric test of the H5 utils service against the test container. It checks the top app,
 * and the top page: a resumed page is tracked and reported until it pauses, after which the app's
 * later page is reported. It also checks that app info queried for an app model without info is
 * filled from the app database.
 */
package com.alipay.mobileaix.edgemining.h5Extension;

import com.alibaba.ariver.app.HostApp;
import com.alibaba.ariver.app.HostContainer;
import com.alibaba.ariver.app.HostPage;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.nebula.appcenter.H5AppDBService;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobileaix.edgemining.EdgeMiningCoreHost;
import com.alipay.multiplatform.phone.xriver_integration_api.api.RVObjectProviderCompService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class EdgeMiningCoreH5UtilsTest {
    /** C9: top app and page as the container reports them, page tracking until the page pauses, app info. */
    @Test
    public void h5UtilsServiceFollowsContainer() throws Exception {
        EdgeMiningCoreHost.boot();
        // Registered after boot, before the utils service is used.
        ComponentService.register(RVObjectProviderCompService.class, new RVObjectProviderCompService());
        H5UtilsCPService utils = ComponentService.get(H5UtilsCPService.class);
        HostApp app = HostContainer.startApp("h5app", false, null);
        HostPage first = HostContainer.openPage(app, "https://h/1");
        // Only `first` is resumed; `second` is opened but never resumed.
        HostContainer.pageResume(first);
        HostPage second = HostContainer.openPage(app, "https://h/2");
        assertSame(app, utils.getTopApp());
        // the tracked (resumed) page wins over the app's active page until it pauses
        assertSame(first, utils.getTopPage());
        // Pausing the tracked page ends tracking, so the app's active page, `second`, is reported.
        HostContainer.fragmentPause(first, null);
        assertSame(second, utils.getTopPage());

        // an app model without info falls back to the app database
        HostContainer.putAppModel(new AppModel("h5app", "1.0", null));
        // The database entry supplies the name and description that the app model lacks.
        AppInfo info = new AppInfo();
        info.app_id = "h5app";
        info.version = "1.0";
        info.name = "H5 App";
        info.app_dsec = "desc";
        H5AppDBService.getInstance().putAppInfo(info);
        JSONObject appInfo = utils.queryAppInfo("h5app", "https://h/2");
        assertEquals("H5 App", appInfo.getString("app_name"));
        assertEquals("desc", appInfo.getString("app_dsec"));
        assertEquals(false, appInfo.getBoolean("isMainUrl"));
    }
}
