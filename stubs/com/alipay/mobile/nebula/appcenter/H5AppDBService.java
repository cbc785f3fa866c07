// Stand-in for the H5 app-center's app database: a real map of app records the host stored (putAppInfo).
package com.alipay.mobile.nebula.appcenter;

import com.alipay.mobile.nebula.appcenter.model.AppInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5AppDBService {
    private static final H5AppDBService INSTANCE = new H5AppDBService();
    private final Map<String, AppInfo> apps = new ConcurrentHashMap<String, AppInfo>();

    public static H5AppDBService getInstance() {
        return INSTANCE;
    }

    /** Host side: stores an app record (the latest stored version is the highest). */
    public void putAppInfo(AppInfo info) {
        apps.put(info.app_id, info);
    }

    public String getHighestAppVersion(String appId) {
        AppInfo info = appId == null ? null : apps.get(appId);
        return info == null ? null : info.version;
    }

    public AppInfo getAppInfo(String appId, String version) {
        AppInfo info = appId == null ? null : apps.get(appId);
        if (info == null || (version != null && !version.equals(info.version))) {
            return null;
        }
        return info;
    }
}
