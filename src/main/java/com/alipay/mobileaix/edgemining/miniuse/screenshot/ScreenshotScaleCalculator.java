package com.alipay.mobileaix.edgemining.miniuse.screenshot;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningImageConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Sizes of a snapshot: the screen size of the top page, and the output size an image config asks for (a
 * target height, else a scale).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ScreenshotScaleCalculator {
    private static final String TAG = "[MA_EM][snapshot]ScreenshotScaleCalculator";

    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public static class ScaleInfo {
        public int width;
        public int height;
        /** Output pixels per screen pixel. */
        public double scale = 1.0;
        /** Only one window to draw: no covering windows. */
        public boolean canUseFastPath;
        /** The windows' rects on screen. */
        public List<Rect> partialRect = new ArrayList<>();
    }

    /** The top page's size at scale 1, or null while no valid Activity is shown. */
    public static ScaleInfo getOriginalSize() {
        Activity activity = LauncherApplicationAgent.getTopActivity();
        if (!ScreenshotHelper.isActivityValid(activity) || activity.getWindow() == null) {
            LoggerFactory.getTraceLogger().info(TAG, "no valid top activity");
            return null;
        }
        View decorView = activity.getWindow().getDecorView();
        ScaleInfo info = new ScaleInfo();
        info.width = decorView.getWidth();
        info.height = decorView.getHeight();
        if (info.width <= 0 || info.height <= 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            info.width = metrics.widthPixels;
            info.height = metrics.heightPixels;
        }
        info.partialRect.add(new Rect(0, 0, info.width, info.height));
        info.canUseFastPath = true;
        return info;
    }

    /** The output size for an image config: height wins over scale; neither keeps the original size. */
    public static ScaleInfo getConfigSize(ScaleInfo original, MAEdgeMiningImageConfig config) {
        if (original == null || config == null || original.height <= 0) {
            return original;
        }
        double scale = original.scale;
        if (config.getHeight() > 0) {
            scale = (double) config.getHeight() / original.height;
        } else if (config.getScale() > 0) {
            scale = config.getScale();
        }
        ScaleInfo info = new ScaleInfo();
        info.scale = scale;
        info.width = Math.max(1, (int) Math.round(original.width * scale / original.scale));
        info.height = Math.max(1, (int) Math.round(original.height * scale / original.scale));
        info.canUseFastPath = original.canUseFastPath;
        info.partialRect = original.partialRect;
        return info;
    }
}
