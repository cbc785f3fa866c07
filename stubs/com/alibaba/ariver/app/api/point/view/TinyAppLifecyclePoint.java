// Stand-in for the host container's TinyAppLifecyclePoint extension point: called when a mini-program page has loaded.
package com.alibaba.ariver.app.api.point.view;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface TinyAppLifecyclePoint extends Extension {
    void onPageLoaded(Page page);
}
