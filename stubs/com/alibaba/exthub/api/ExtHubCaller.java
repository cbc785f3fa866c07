// Stand-in for the ext-hub: calls a JSAPI from native code through the container's dispatch (registered
// bridge extensions, interceptors) for the app's active page; an answer with "error" goes to fail, others to success.
package com.alibaba.exthub.api;

import com.alibaba.ariver.app.HostContainer;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.common.bridge.BridgeDispatcher;
import com.alibaba.fastjson.JSONObject;

public class ExtHubCaller {
    public static boolean isApiAvaliable(String api) {
        return BridgeDispatcher.hasApi(api);
    }

    public static void call(final ExtHubCallContext context) {
        App app = HostContainer.findApp(context.getAppId());
        Page page = app == null ? null : app.getActivePage();
        ApiContext apiContext = new ApiContext(
                context.getActivity() == null ? null : context.getActivity().getApplicationContext(),
                context.getActivity());
        BridgeDispatcher.dispatch(app, page, context.getApi(),
                context.getParams() == null ? new JSONObject() : context.getParams(), apiContext,
                new BridgeCallback() {
                    @Override
                    public void sendJSONResponse(JSONObject response) {
                        ExtHubApiResponse r = context.getResponse();
                        if (r == null) {
                            return;
                        }
                        if (response != null && response.containsKey("error")) {
                            r.fail(response);
                        } else {
                            r.success(response);
                        }
                    }
                });
    }
}
