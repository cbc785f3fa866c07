// Stand-in for the host container's JSAPI dispatch: finds the registered bridge-extension method named like the
// JSAPI, binds its @Binding* arguments, runs the registered interceptors around it and answers through the callback.
package com.alibaba.ariver.engine.common.bridge;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.common.bridge.interceptor.InterceptRequest;
import com.alibaba.ariver.engine.common.bridge.interceptor.InterceptResponse;
import com.alibaba.ariver.engine.common.bridge.interceptor.api.BridgeInterceptor;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BridgeDispatcher {
    private static final String TAG = "BridgeDispatcher";

    /** Error codes of the stand-in's own answers. */
    public static final int ERROR_NOT_FOUND = 1;
    public static final int ERROR_INVOKE = 3;

    private static final class Target {
        final BridgeExtension extension;
        final Method method;

        Target(BridgeExtension extension, Method method) {
            this.extension = extension;
            this.method = method;
        }
    }

    private static Target find(String name) {
        if (name == null) {
            return null;
        }
        for (BridgeExtension ext : ExtensionManager.getBridgeExtensions()) {
            for (Method m : ext.getClass().getMethods()) {
                // Matching uses the method name alone. The first @ActionFilter method with that
                // name is called whatever its parameter list, taken in the order that
                // getBridgeExtensions and getMethods yield them. So with overloads, or two
                // extensions serving one name, the call goes to whichever comes first.
                if (m.getName().equals(name) && m.isAnnotationPresent(ActionFilter.class)) {
                    return new Target(ext, m);
                }
            }
        }
        return null;
    }

    /** True when a registered bridge extension serves the JSAPI. */
    public static boolean hasApi(String name) {
        return find(name) != null;
    }

    /** Calls a JSAPI from a page, as the page's JS would: app is the page's app, the ApiContext the top Activity. */
    public static boolean dispatch(Page page, String name, JSONObject params, BridgeCallback callback) {
        App app = page == null ? null : page.getApp();
        LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        ApiContext apiContext = new ApiContext(agent.getApplicationContext(), LauncherApplicationAgent.getTopActivity());
        return dispatch(app, page, name, params, apiContext, callback);
    }

    /**
     * Calls JSAPI name: interceptors that claim the call (intercepted) get beforeExecute in order until one
     * interrupts; an interrupted call is answered {"success":true} (successCallback) or
     * {"success":false,"error":code,"errorMessage":msg} without running the method. Every answer (mocked, sent
     * by the method through @BindingCallback, or returned with @AutoCallback) passes the claiming interceptors'
     * afterExecuted before it reaches callback. Runs on the calling thread. Returns false (and answers
     * error 1) when no registered extension serves the name.
     */
    public static boolean dispatch(App app, Page page, final String name, JSONObject params, ApiContext apiContext,
                                   final BridgeCallback callback) {
        String appId = app != null ? app.getAppId() : null;
        InterceptRequest request = new InterceptRequest(new NativeCallContext(name, params, page, appId));
        final List<BridgeInterceptor> claimed = new ArrayList<BridgeInterceptor>();
        for (BridgeInterceptor interceptor : ExtensionManager.getInterceptors()) {
            try {
                if (interceptor.intercepted(request)) {
                    claimed.add(interceptor);
                }
            } catch (Throwable t) {
                android.util.Log.e(TAG, "intercepted failed: " + name, t);
            }
        }
        for (BridgeInterceptor interceptor : claimed) {
            try {
                InterceptRequest next = interceptor.beforeExecute(request);
                if (next != null) {
                    request = next;
                }
            } catch (Throwable t) {
                android.util.Log.e(TAG, "beforeExecute failed: " + name, t);
            }
            if (request.isInterrupt()) {
                break;
            }
        }
        final InterceptRequest finalRequest = request;
        BridgeCallback answer = new BridgeCallback() {
            @Override
            public void sendJSONResponse(JSONObject response) {
                InterceptResponse r = new InterceptResponse(name, response);
                for (BridgeInterceptor interceptor : claimed) {
                    try {
                        InterceptResponse next = interceptor.afterExecuted(finalRequest, r);
                        if (next != null) {
                            r = next;
                        }
                    } catch (Throwable t) {
                        android.util.Log.e(TAG, "afterExecuted failed: " + name, t);
                    }
                }
                if (callback != null) {
                    callback.sendJSONResponse(r.getContent());
                }
            }
        };
        if (request.isInterrupt()) {
            JSONObject mocked = new JSONObject();
            mocked.put("success", request.isSuccessCallback());
            if (!request.isSuccessCallback()) {
                mocked.put("error", request.getErrorCode());
                mocked.put("errorMessage", request.getErrorMsg());
            }
            answer.sendJSONResponse(mocked);
            return true;
        }
        Target target = find(name);
        if (target == null) {
            answer.sendJSONResponse(error(ERROR_NOT_FOUND, "invalid api: " + name));
            return false;
        }
        Method m = target.method;
        Class<?>[] types = m.getParameterTypes();
        Annotation[][] annotations = m.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = bind(types[i], annotations[i], app, page, params, apiContext, answer);
        }
        Object result;
        try {
            result = m.invoke(target.extension, args);
        } catch (InvocationTargetException e) {
            android.util.Log.e(TAG, "JSAPI threw: " + name, e.getCause());
            answer.sendJSONResponse(error(ERROR_INVOKE, String.valueOf(e.getCause())));
            return true;
        } catch (Throwable t) {
            android.util.Log.e(TAG, "JSAPI invoke failed: " + name, t);
            answer.sendJSONResponse(error(ERROR_INVOKE, String.valueOf(t)));
            return true;
        }
        if (m.isAnnotationPresent(AutoCallback.class) && result != null) {
            answer.sendJSONResponse(result instanceof JSONObject ? (JSONObject) result : (JSONObject) JSON.toJSON(result));
        }
        return true;
    }

    private static Object bind(Class<?> type, Annotation[] annotations, App app, Page page, JSONObject params,
                               ApiContext apiContext, BridgeCallback callback) {
        for (Annotation a : annotations) {
            if (a instanceof BindingRequest) {
                return params;
            }
            if (a instanceof BindingApiContext) {
                return apiContext;
            }
            if (a instanceof BindingCallback) {
                return callback;
            }
            if (a instanceof BindingNode) {
                Class<?> nodeType = ((BindingNode) a).value();
                if (nodeType.isInstance(page)) {
                    return page;
                }
                if (nodeType.isInstance(app)) {
                    return app;
                }
                return null;
            }
        }
        // A parameter with none of the four binding annotations handled above gets null, or, for a
        // primitive type, that type's zero value (0, false, '\0') read from a fresh one-element
        // array. Method.invoke throws IllegalArgumentException when it is given null for a
        // primitive parameter.
        return type.isPrimitive() ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0) : null;
    }

    private static JSONObject error(int code, String msg) {
        JSONObject o = new JSONObject();
        o.put("success", false);
        o.put("error", code);
        o.put("errorMessage", msg);
        return o;
    }
}
