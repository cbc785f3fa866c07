// Stand-in for the host container's running app (mini program / H5 app): id, start params, pages, data.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

public interface App {
    String getAppId();

    Bundle getStartParams();

    boolean isTinyApp();

    Page getActivePage();

    String getStringValue(String key);

    <T> T getData(Class<T> type);

    <T> T getData(Class<T> type, boolean create);

    void backPressed();
}
