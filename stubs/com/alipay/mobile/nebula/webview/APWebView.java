// Stand-in for the H5 container's web view: its url, and the scripts the module runs in it, recorded in order.
package com.alipay.mobile.nebula.webview;

import java.util.ArrayList;
import java.util.List;

public class APWebView {
    private final String url;
    private final List<String> scripts = new ArrayList<String>();

    public APWebView(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Records a script the module runs in the page. */
    public synchronized void evaluateJavascript(String script) {
        scripts.add(script);
    }

    /** Host side: the scripts run so far. */
    public synchronized List<String> getEvaluatedScripts() {
        return new ArrayList<String>(scripts);
    }
}
