// Stand-in for the host's UEP (user behaviour) event: what happened (the app went to background, a page
// was left) and on which page, as the host reports it.
package com.alipay.mobile.uep.event;

public class UEPEvent {
    public static final String TYPE_APP_BACKGROUND = "appBackground";
    public static final String TYPE_PAGE_EXIT = "pageExit";

    private final String type;
    private final String pageName;

    public UEPEvent(String type, String pageName) {
        this.type = type;
        this.pageName = pageName;
    }

    public String getType() {
        return type;
    }

    public String getPageName() {
        return pageName;
    }
}
