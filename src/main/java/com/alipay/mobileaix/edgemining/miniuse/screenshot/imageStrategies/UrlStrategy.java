/*
 * Turns compressed screenshot bytes into a remote image reference. The bytes are uploaded to AFTS
 * under the context's business key, the upload time is logged and stored in the task's performance
 * info, and the returned cloud id is built into a URL on the snapshot info. It is selected by the
 * name "url" regardless of the fallback flag, and its recycle frees the bitmap through
 * BitmapProcessor.
 */
package com.alipay.mobileaix.edgemining.miniuse.screenshot.imageStrategies;

import android.graphics.Bitmap;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.MAEMUtils;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningSnapshotInfo;
import com.alipay.mobileaix.edgemining.miniuse.screenshot.BitmapProcessor;

/**
 * 图片URL传输策略
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class UrlStrategy extends BaseImageProcessingStrategy {

    @Override
    protected void processCompressedImage(byte[] compressedImage, Bitmap screenshot, MAEdgeMiningSnapshotInfo snapshotInfo, ImageProcessingContext context) {
        // Timing wraps only the upload call, so the recorded cost excludes compression and URL
        // building.
        long imgUploadAftsCostSt = System.currentTimeMillis();
        String cloudId = MAEMUtils.uploadImageToAfts(compressedImage, context.getAftsBizKey());
        long imgUploadAftsCost = System.currentTimeMillis() - imgUploadAftsCostSt;

        LoggerFactory.getTraceLogger().info("BaseImageProcessingStrategy", "imgUploadAftsCost: " + imgUploadAftsCost);
        // Stored under a fixed key, so a later upload in the same task overwrites the earlier
        // figure.
        context.getTaskManager().getTaskPerformanceInfo().put("imgUploadAftsCost", imgUploadAftsCost);

        snapshotInfo.setImageUrl(MAEMUtils.buildImageUrl(cloudId, context.getAftsBizKey()));
    }

    @Override
    public boolean matches(String imageTransmitStrategy, boolean isTaskTransmitStrategyFallback) {
        // Case-insensitive, so "URL" also matches, while a null name never matches.
        return "url".equalsIgnoreCase(imageTransmitStrategy);
    }

    /**
     * 回收图片
     */
    @Override
    public void recycle(Bitmap bitmap) {
        BitmapProcessor.recycleBitmap(bitmap);
    }
}
