/*
 * Holds a box as four floats, x and y plus w and h. It is filled either by the four-argument
 * constructor or by setters after the no-argument one, and it has no checks or derived values.
 */
package com.alipay.mobileaix.simulateexcutor.common.param;

import com.alipay.mobile.framework.MpaasClassInfo;

/** A box on the page, sent to the page script as {x, y, w, h}. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class Rect {
    private float x;
    private float y;
    private float w;
    private float h;

    /**
     * Leaves all four values at 0.0f until the setters fill them.
     */
    public Rect() {
    }

    /**
     * Stores the values exactly as given; a negative or zero width or height is kept.
     */
    public Rect(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getW() {
        return w;
    }

    public void setW(float w) {
        this.w = w;
    }

    public float getH() {
        return h;
    }

    public void setH(float h) {
        this.h = h;
    }
}
