/*
 * Static helpers that read client identity values from platform services: the logged-in user id
 * from the account service, the apdid from the security SDK token, and the app version name from
 * the package manager. The apdid and version helpers catch any failure, log it and return an empty
 * string instead.
 */
package com.alipay.mobileaix.act.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.ext.security.AccountService;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ClientInfoUtil {
    public static final String TAG = "ClientInfoUtil";

    /**
     * 获取登录用的对应UID
     */
    public static String getLoginUserId() {
        AccountService accountService = (AccountService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(AccountService.class.getName());
        // A missing account service gives null rather than an exception, unlike the other helpers,
        // which fall back to empty strings.
        if (accountService != null) {
            return accountService.getCurrentLoginUserId();
        }
        return null;
    }

    /**
     * 获取apdid标识
     */
    public static String getApdid(Context context) {
        String apdid = "";
        try {
            APSecuritySdk.TokenResult tokenResult = APSecuritySdk.getInstance(context).getTokenResult();
            if (tokenResult != null) {
                apdid = tokenResult.apdid;
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "getApdid err.", t);
        }
        return apdid;
    }

    /**
     * 获取版本号
     */
    public static String getAppVersion() {
        String version = "";
        try {
            Context ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                // The lookup uses the application's own package name, so the result is the host
                // app's version.
                version = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).versionName;
            }
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("IDInfoProvider.getAppVersion", th);
        }
        return version;
    }

}
