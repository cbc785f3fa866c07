/*
 * Holds one text-input's settings as a mutable bean with no checks in any setter. It has the same
 * targeting fields as a click (selector, rect, point and a scope choosing among them), plus the
 * text to type and an enter flag. Only scope starts at a value other than null, false or 0, namely
 * ALL. So a freshly built param has no target until one is set.
 */
package com.alipay.mobileaix.simulateexcutor.common.param;

import com.alipay.mobile.framework.MpaasClassInfo;

/** Types text into the field found by selector or at the rect/point; needEnter presses enter after. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class InputParam extends MAEMBaseActionParam {
    private String text;
    private String selector;
    /**
     * Defaults to ALL. A null passed to setScope is stored as is.
     */
    private TargetScope scope = TargetScope.ALL;
    private Rect rect;
    private Point point;
    private boolean retryEnabled;
    private Object extra;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSelector() {
        return selector;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    public TargetScope getScope() {
        return scope;
    }

    public void setScope(TargetScope scope) {
        this.scope = scope;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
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
    /**
     * False unless set, so a param built without setNeedEnter does not ask for enter.
     */
    private boolean needEnter;

    public boolean isNeedEnter() {
        return needEnter;
    }

    public void setNeedEnter(boolean needEnter) {
        this.needEnter = needEnter;
    }
}
