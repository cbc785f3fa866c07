/*
 * Attaches the screenshot bitmap itself to the snapshot info, with no compression or upload. It is
 * chosen when the strategy name is empty or "raw" and the task is not in fallback.
 */
package com.alipay.mobileaix.edgemining.miniuse.screenshot.imageStrategies;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningSnapshotInfo;

/**
 * 原图传输策略
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class RawImageStrategy implements IImageProcessingStrategy {

    @Override
    public void processImage(Bitmap screenshot, MAEdgeMiningSnapshotInfo snapshotInfo, ImageProcessingContext context) {
        // The recycle method below does nothing, so the bitmap set here stays usable afterwards.
        snapshotInfo.setImage(screenshot);
    }

    @Override
    public boolean matches(String imageTransmitStrategy, boolean isTaskTransmitStrategyFallback) {
        // With fallback set, this never matches. Without fallback, a null or empty name picks this
        // strategy, as does "RAW" in any case.
        return !isTaskTransmitStrategyFallback && (TextUtils.isEmpty(imageTransmitStrategy) || "raw".equalsIgnoreCase(imageTransmitStrategy));
    }

    /**
     * 回收图片
     */
    @Override
    public void recycle(Bitmap bitmap) {
        // do nothing
    }
}
