// Stand-in for the host container's FragmentPausePoint extension point: called when a page's fragment pauses.
package com.alibaba.ariver.app.api.point.fragment;

import android.support.v4.app.Fragment;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface FragmentPausePoint extends Extension {
    void onPause(Page page, Fragment fragment);
}
