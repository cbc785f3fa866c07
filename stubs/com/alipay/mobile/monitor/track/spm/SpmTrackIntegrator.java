// Stand-in for the host's SPM tracker: the page info of the page the host reports as current
// (setCurrentPageInfo), or none.
package com.alipay.mobile.monitor.track.spm;

public class SpmTrackIntegrator {
    private static final SpmTrackIntegrator INSTANCE = new SpmTrackIntegrator();
    private volatile PageInfo currentPageInfo;

    public static SpmTrackIntegrator getInstance() {
        return INSTANCE;
    }

    /** Host side: the page now tracked. */
    public void setCurrentPageInfo(PageInfo pageInfo) {
        currentPageInfo = pageInfo;
    }

    public PageInfo getPageMonitorCurrentPageInfo() {
        return currentPageInfo;
    }
}
