package com.alipay.mobileaix.edgemining.miniuse.screenshot.imageStrategies;

import android.graphics.Bitmap;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningSnapshotInfo;
import com.alipay.mobileaix.edgemining.miniuse.screenshot.BitmapProcessor;

/**
 * Strategies that carry the compressed image: compresses the snapshot in the context's format and quality
 * (a quality up to 1 is a fraction of full quality, above 1 a 0-100 value, none means full), hands the bytes
 * on, then recycles the bitmap.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public abstract class BaseImageProcessingStrategy implements IImageProcessingStrategy {
    private static final String TAG = "BaseImageProcessingStrategy";

    @Override
    public void processImage(Bitmap screenshot, MAEdgeMiningSnapshotInfo snapshotInfo, ImageProcessingContext context) {
        try {
            long start = System.currentTimeMillis();
            byte[] compressed = BitmapProcessor.compress(screenshot, context.getFormat(), toCompressQuality(context.getQuality()));
            if (compressed == null || compressed.length == 0) {
                throw new IllegalStateException("compress image failed");
            }
            LoggerFactory.getTraceLogger().info(TAG, "compress cost: " + (System.currentTimeMillis() - start));
            processCompressedImage(compressed, screenshot, snapshotInfo, context);
        } finally {
            recycle(screenshot);
        }
    }

    static int toCompressQuality(double quality) {
        if (quality <= 0) {
            return 100;
        }
        int q = (int) Math.round(quality <= 1 ? quality * 100 : quality);
        return Math.min(100, q);
    }

    protected abstract void processCompressedImage(byte[] compressedImage, Bitmap screenshot, MAEdgeMiningSnapshotInfo snapshotInfo,
                                                   ImageProcessingContext context);
}
