// Stand-in for the host's web-view utilities service: runs scripts in a page's web view (the web view
// stand-in records them) and hands simulate action batches to the page, whose answer the host (a test) plays.
package com.alipay.multiplatform.phone.xriver_integration_api.api;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.webview.APWebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class WebViewUtilsCompService {
    public interface ActSimulateExecutorCallbackAdapter {
        void onResult(boolean success, String msg);
    }

    /** One action batch handed to a page's web view, waiting for the page's answer. */
    public static class ActionBatch {
        public final String actionId;
        public final APWebView webView;
        public final List<JSONObject> actions;
        final ActSimulateExecutorCallbackAdapter callback;

        ActionBatch(String actionId, APWebView webView, List<JSONObject> actions, ActSimulateExecutorCallbackAdapter callback) {
            this.actionId = actionId;
            this.webView = webView;
            this.actions = actions;
            this.callback = callback;
        }
    }

    private final Map<String, ActionBatch> pending = new LinkedHashMap<String, ActionBatch>();
    private final Map<Page, Page> outerPages = new WeakHashMap<Page, Page>();

    /** Runs the script in the page's web view; the callback (if any) hears whether there was one. */
    public void injectScript(Page page, String src, JSONArray args, ActSimulateExecutorCallbackAdapter callback) {
        APWebView webView = page == null ? null : getH5WebView(page.getRender());
        if (webView != null) {
            webView.evaluateJavascript(src);
        }
        if (callback != null) {
            callback.onResult(webView != null, webView != null ? "" : "no web view");
        }
    }

    /** The page that embeds this one (an embedded web view's page), null for a top-level page. */
    public Page getOuterPage(Page page) {
        synchronized (outerPages) {
            return outerPages.get(page);
        }
    }

    /** Host side: marks page as embedded in outer. */
    public void setOuterPage(Page page, Page outer) {
        synchronized (outerPages) {
            outerPages.put(page, outer);
        }
    }

    public APWebView getH5WebView(Render render) {
        return render == null ? null : render.getWebView();
    }

    /** Hands the actions to the page in the web view; the page answers later (answerActions). */
    public void doActActions(String actionId, APWebView webView, List<JSONObject> actions, ActSimulateExecutorCallbackAdapter callback) {
        if (webView == null) {
            callback.onResult(false, "no web view");
            return;
        }
        synchronized (pending) {
            pending.put(actionId, new ActionBatch(actionId, webView, new ArrayList<JSONObject>(actions), callback));
        }
    }

    /** Host side: the batches the pages have not answered yet, oldest first. */
    public List<ActionBatch> getPendingActions() {
        synchronized (pending) {
            return new ArrayList<ActionBatch>(pending.values());
        }
    }

    /** Host side: the page's answer to a batch; false when no such batch waits. */
    public boolean answerActions(String actionId, boolean success, String msg) {
        ActionBatch batch;
        synchronized (pending) {
            batch = pending.remove(actionId);
        }
        if (batch == null) {
            return false;
        }
        batch.callback.onResult(success, msg);
        return true;
    }
}
