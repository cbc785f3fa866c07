// Stand-in for the host's image display options: carries the biz type a URL is built for.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.load;

public class DisplayImageOptions {
    private String bizType;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public static class Builder {
        public DisplayImageOptions build() {
            return new DisplayImageOptions();
        }
    }
}
