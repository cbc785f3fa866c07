/*
 * Stores the compressed screenshot on the snapshot info as base64 text, after the base class has
 * compressed it. It is picked for a "base64" dataType, and also for an empty or "raw" dataType
 * when the caller cannot take a Bitmap.
 */
package com.alipay.mobileaix.edgemining.miniuse.screenshot.imageStrategies;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningSnapshotInfo;
import com.alipay.mobileaix.edgemining.miniuse.screenshot.BitmapProcessor;

/**
 * 图片Base64传输策略: the compressed image as base64 text; also the carrier where no Bitmap can be handed on
 * and no strategy is named.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class Base64Strategy extends BaseImageProcessingStrategy {

    @Override
    protected void processCompressedImage(byte[] compressedImage, Bitmap screenshot, MAEdgeMiningSnapshotInfo snapshotInfo, ImageProcessingContext context) {
        // The base class recycles the screenshot in its finally block once this returns, so only
        // the compressed bytes are used here.
        snapshotInfo.setImageBase64(BitmapProcessor.bitmapToBase64(compressedImage));
    }

    @Override
    public boolean matches(String imageTransmitStrategy, boolean isTaskTransmitStrategyFallback) {
        // Comparison ignores case: matches("RAW", true) is true, matches("raw", false) is false
        // and matches(null, true) is true.
        return "base64".equalsIgnoreCase(imageTransmitStrategy)
                || (isTaskTransmitStrategyFallback && (TextUtils.isEmpty(imageTransmitStrategy) || "raw".equalsIgnoreCase(imageTransmitStrategy)));
    }

    @Override
    public void recycle(Bitmap bitmap) {
        BitmapProcessor.recycleBitmap(bitmap);
    }
}
