// Stand-in for the H5 app-center's stored app record: id, version, name and description.
package com.alipay.mobile.nebula.appcenter.model;

public class AppInfo {
    public String app_id;
    public String version;
    public String name;
    public String app_dsec;
}
