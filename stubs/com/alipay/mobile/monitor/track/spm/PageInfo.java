// Stand-in for the host's SPM page info: the spm id of the page being tracked.
package com.alipay.mobile.monitor.track.spm;

public class PageInfo {
    public String spm;

    public PageInfo(String spm) {
        this.spm = spm;
    }
}
