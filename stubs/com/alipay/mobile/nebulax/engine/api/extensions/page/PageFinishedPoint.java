// Stand-in for the container's page-finished extension point: called when a page's web content finished loading.
package com.alipay.mobile.nebulax.engine.api.extensions.page;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alipay.mobile.nebulax.engine.api.extensions.page.model.PageFinishedContext;

public interface PageFinishedPoint extends Extension {
    void onPageFinish(PageFinishedContext context);
}
