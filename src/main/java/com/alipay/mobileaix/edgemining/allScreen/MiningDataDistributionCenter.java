/*
 * Hooks a page's lifecycle to the mining helpers in AppxMiningUtils. A pre-decision mining pass
 * runs either when start params are injected or when the render is created, and one config flag
 * picks which. Mined data is passed on whenever a page pauses or exits. No state is kept here.
 */
package com.alipay.mobileaix.edgemining.allScreen;

import android.app.Activity;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageCreateRenderPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.h5container.api.RenderStartParamsPoint;
import com.alipay.mobileaix.edgemining.EdgeMiningUtil;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MiningDataDistributionCenter implements RenderStartParamsPoint, PageCreateRenderPoint, PagePausePoint, PageExitPoint {
    private static final String TAG = "MiningDataDistributionCenter";


    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void injectStartParams(Page page, JSONObject params) {
        // The flag value "1" runs the pass here, and createRender tests the same flag inverted, so
        // while the flag holds one value only one of the two hooks calls preDecisionMining for a
        // page.
        if ("1".equals(EdgeMiningUtil.getConfig("mobileaix_edgemining_injectStartParams"))) {
            AppxMiningUtils.preDecisionMining(page);
        }
    }

    @Override
    public Render createRender(Activity activity, Page page, CreateParams createParams) {
        if (!"1".equals(EdgeMiningUtil.getConfig("mobileaix_edgemining_injectStartParams"))) {
            AppxMiningUtils.preDecisionMining(page);
        }
        // The page's existing render is returned unchanged; this hook only serves as a trigger
        // point.
        return page.getRender();
    }

     @Remote
    @Override
    public void onPageExit(Page page) {
        AppxMiningUtils.transPDMiningData();
    }

     @Remote
    @Override
    public void onPagePause(Page page) {
        // Pause and exit both forward the data, so a page that pauses and later exits triggers the
        // transfer twice.
        AppxMiningUtils.transPDMiningData();
    }
}
