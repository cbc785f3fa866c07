package com.alipay.mobileaix.simulateexcutor.common.param;

/** Scroll direction; the page script gets its code. */
public enum ScrollDirection {
    UP("up"), DOWN("down"), LEFT("left"), RIGHT("right");

    private final String code;

    ScrollDirection(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
