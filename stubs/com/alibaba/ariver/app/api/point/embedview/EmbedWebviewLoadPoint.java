// Stand-in for the host container's EmbedWebviewLoadPoint extension point: called when an embedded web view page loads or fails.
package com.alibaba.ariver.app.api.point.embedview;

import com.alibaba.ariver.app.api.Page;

import java.util.Map;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface EmbedWebviewLoadPoint extends Extension {
    void onPageLoaded(Page page, Map<String, Object> info);

    void onPageLoadError(Page page, Map<String, Object> info);
}
