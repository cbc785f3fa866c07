package com.alipay.mobileaix.edgemining.miniuse.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * The snapshot's canvas. With ignoreCanvasClip, clip requests of the drawn views are skipped, so content that
 * a view clips away in software drawing (e.g. behind a hardware layer's bounds) still lands in the image.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ScreenshotCanvas extends Canvas {
    private final boolean ignoreCanvasClip;

    public ScreenshotCanvas(Bitmap bitmap, boolean ignoreCanvasClip) {
        super(bitmap);
        this.ignoreCanvasClip = ignoreCanvasClip;
    }

    @Override
    public boolean clipRect(Rect rect) {
        return ignoreCanvasClip || super.clipRect(rect);
    }

    @Override
    public boolean clipRect(RectF rect) {
        return ignoreCanvasClip || super.clipRect(rect);
    }

    @Override
    public boolean clipRect(int left, int top, int right, int bottom) {
        return ignoreCanvasClip || super.clipRect(left, top, right, bottom);
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom) {
        return ignoreCanvasClip || super.clipRect(left, top, right, bottom);
    }

    @Override
    public boolean clipPath(Path path) {
        return ignoreCanvasClip || super.clipPath(path);
    }
}
