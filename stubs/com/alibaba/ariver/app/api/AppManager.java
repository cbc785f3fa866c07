// Stand-in for the host container's app manager: finds a running app by its id.
package com.alibaba.ariver.app.api;

public interface AppManager {
    App findAppByAppId(String appId);
}
