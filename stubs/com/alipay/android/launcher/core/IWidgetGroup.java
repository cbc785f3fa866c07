// Stand-in for the host's launcher widget group (a tab of the home screen): its view.
package com.alipay.android.launcher.core;

import android.view.View;

public interface IWidgetGroup {
    View getView();
}
