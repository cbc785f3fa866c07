// Stand-in for the H5 container's start-params extension point: called while a page's render start params are built.
package com.alipay.mobile.h5container.api;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

public interface RenderStartParamsPoint extends Extension {
    void injectStartParams(Page page, JSONObject params);
}
