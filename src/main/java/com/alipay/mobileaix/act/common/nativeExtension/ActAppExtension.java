/*
 * Hooks app start so that, when the act executor reports it is on, the starting app's start
 * parameters carry actStatus set to running. Any exception is logged and swallowed so the app
 * start continues.
 */
package com.alipay.mobileaix.act.common.nativeExtension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.act.common.ActExecuter;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining",
         ExportJarName = "unknown",
         Level = "base-component",
         Product = "端内容理解")
public class ActAppExtension implements AppStartPoint {
    private static final String TAG = "ActAppExtension";
    public void onAppStart(App app) {
        try {
            LoggerFactory.getTraceLogger().info(TAG, "onAppStart");
            // The flag is read only at app start, so an app started while act is off does not get
            // the marker from this hook.
            if (ActExecuter.getInstance().isActOn()) {
                app.getStartParams().putString("actStatus", "running");
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "" + e);
        }
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }
}
