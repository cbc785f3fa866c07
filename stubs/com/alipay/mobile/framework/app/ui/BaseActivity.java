// Stand-in for the host's base Activity: carries the id of the app it belongs to, as the host sets it.
package com.alipay.mobile.framework.app.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
    private String appTrackId;

    public String getAppTrackId() {
        return appTrackId;
    }

    public void setAppTrackId(String appTrackId) {
        this.appTrackId = appTrackId;
    }
}
