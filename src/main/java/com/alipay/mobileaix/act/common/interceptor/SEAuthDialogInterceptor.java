/*
 * Provides a permission dialog implementation in which every method is a no-op, so no permission
 * prompt is ever displayed. The permit listener is never stored, so neither a grant nor a denial
 * is reported back through it.
 */
package com.alipay.mobileaix.act.common.interceptor;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.permission.view.LocalPermissionDialog;
import com.alibaba.ariver.permission.view.PermissionPermitListener;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * 权限弹窗拦截器，不弹出权限弹窗
 */

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining",ExportJarName = "unknown",Level = "base-component",Product = "端内容理解")
public class SEAuthDialogInterceptor implements LocalPermissionDialog {

    private static final String TAG = "SEAuthDialogInterceptor";

    public SEAuthDialogInterceptor(Context context){

    }

    @Override
    public void bindApp(App app) {

    }

    @Override
    public void setDialogContent(String[] scopes, String content, String title, String icon) {

    }

    @Override
    public void setDialogContent(String[] scopes, String content, String title, String icon, boolean needPrivacy) {

    }

    @Override
    public void setDialogExtraData(Map<String, String> extraData) {

    }

    @Override
    public void setPermissionPermitListener(PermissionPermitListener permissionPermitListener) {

    }

    /**
     * Only logs; no view is created and the framework's dialog flow receives no user response.
     */
    @Override
    public void show() {
        //什么都不做，不弹窗
        LoggerFactory.getTraceLogger().info(TAG,"auth dialog hidden");
    }


}
