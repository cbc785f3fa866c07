/*
 * Holds one scroll action's settings as a mutable bean without checks: a start point, a direction,
 * a distance, a text with a match mode, a retry flag, an untyped extra and a repeat count, plus
 * the inherited delay. Only direction and num start at non-zero, non-null values, DOWN and 1.
 * Everything else must be set by the caller, and the point stays null until then.
 */
package com.alipay.mobileaix.simulateexcutor.common.param;

import com.alipay.mobile.framework.MpaasClassInfo;

/** Scrolls num times from the point in a direction, by distance px or until text (matchMode) shows. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ScrollParam extends MAEMBaseActionParam {
    private Point point;
    /**
     * Defaults to DOWN. setDirection stores null unchecked, which then replaces the default.
     */
    private ScrollDirection direction = ScrollDirection.DOWN;
    /**
     * Starts at 0 and takes any int, negative ones included.
     */
    private int distance;
    /**
     * A free string; nothing here limits which modes are accepted.
     */
    private String matchMode;
    private String text;
    private boolean retryEnabled;
    private Object extra;
    /**
     * Starts at 1, so an unset param asks for a single scroll. Zero or negative counts pass the
     * setter.
     */
    private int num = 1;

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public ScrollDirection getDirection() {
        return direction;
    }

    public void setDirection(ScrollDirection direction) {
        this.direction = direction;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getMatchMode() {
        return matchMode;
    }

    public void setMatchMode(String matchMode) {
        this.matchMode = matchMode;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
