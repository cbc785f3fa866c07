// Stand-in for a running container app that the host (a test, the example) creates through HostContainer:
// app id, tiny-app flag, start params, string values and data the host set, and its page stack.
package com.alibaba.ariver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HostApp implements App {
    private final String appId;
    private final boolean tinyApp;
    private final Bundle startParams;
    private final Map<String, String> stringValues = new ConcurrentHashMap<String, String>();
    private final Map<Class<?>, Object> data = new ConcurrentHashMap<Class<?>, Object>();
    private final List<HostPage> pages = new ArrayList<HostPage>();
    private int backPressedCount;

    public HostApp(String appId, boolean tinyApp, Bundle startParams) {
        this.appId = appId;
        this.tinyApp = tinyApp;
        this.startParams = startParams != null ? startParams : new Bundle();
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public Bundle getStartParams() {
        return startParams;
    }

    @Override
    public boolean isTinyApp() {
        return tinyApp;
    }

    @Override
    public synchronized Page getActivePage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public synchronized List<HostPage> getPages() {
        return new ArrayList<HostPage>(pages);
    }

    synchronized void addPage(HostPage page) {
        pages.add(page);
    }

    synchronized void removePage(HostPage page) {
        pages.remove(page);
    }

    /** Host side: sets a string value of the app (e.g. "offScreenStatus"); null clears it. */
    public void putStringValue(String key, String value) {
        if (value == null) {
            stringValues.remove(key);
        } else {
            stringValues.put(key, value);
        }
    }

    @Override
    public String getStringValue(String key) {
        return key == null ? null : stringValues.get(key);
    }

    /** Host side: attaches data to the app (e.g. its AppModel). */
    public <T> void putData(Class<T> type, T value) {
        data.put(type, value);
    }

    @Override
    public <T> T getData(Class<T> type) {
        return getData(type, false);
    }

    @Override
    public <T> T getData(Class<T> type, boolean create) {
        Object value = data.get(type);
        if (value == null && create) {
            try {
                value = type.newInstance();
                data.put(type, value);
            } catch (Exception e) {
                return null;
            }
        }
        return type.cast(value);
    }

    /** The back key: the active page exits (PageExitPoint runs); counted for the host. */
    @Override
    public void backPressed() {
        Page page;
        synchronized (this) {
            backPressedCount++;
            page = getActivePage();
        }
        if (page != null) {
            HostContainer.pageExit(page);
        }
    }

    public synchronized int getBackPressedCount() {
        return backPressedCount;
    }
}
