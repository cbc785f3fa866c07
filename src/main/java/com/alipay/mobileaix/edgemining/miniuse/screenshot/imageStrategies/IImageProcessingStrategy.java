package com.alipay.mobileaix.edgemining.miniuse.screenshot.imageStrategies;

import android.graphics.Bitmap;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningSnapshotInfo;

/** One way of carrying a snapshot to the caller (raw bitmap, uploaded URL, base64 text). */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface IImageProcessingStrategy {
    void processImage(Bitmap screenshot, MAEdgeMiningSnapshotInfo snapshotInfo, ImageProcessingContext context);

    /**
     * @param imageTransmitStrategy the image config's dataType
     * @param isTaskTransmitStrategyFallback true where a Bitmap cannot be handed on (cross-platform callers)
     */
    boolean matches(String imageTransmitStrategy, boolean isTaskTransmitStrategyFallback);

    void recycle(Bitmap bitmap);
}
