/*
 * Receives the stitched long screenshot that getSnapshotData requests through
 * ScreenshotManager.captureWithSurfaceNoTarget when image stitching mode is on. A delivered bitmap
 * is timed and passed to the processor's afterProcessImage tagged as hybridRenderMode; that method
 * encodes it and reports completion. A capture error is reported straight away as SNAPSHOT_FAILED.
 */
package com.alipay.mobileaix.edgemining.miniuse;

import android.graphics.Bitmap;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.Constant.MAEMPageDataConstant;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningError;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningImageConfig;
import com.alipay.mobileaix.edgemining.miniuse.screenshot.ScreenshotManager;
import com.alipay.mobileaix.edgemining.miniuse.screenshot.ScreenshotScaleCalculator;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEMPageDataProcessor$4 implements ScreenshotManager.OnScreenshotReadyListener {
    final MAEMPageDataProcessor outer;
    final MAEdgeMiningImageConfig imageConfig;
    final ScreenshotScaleCalculator.ScaleInfo scaleInfo;
    /**
     * Taken in getSnapshotData before the capture starts, so the costs measured here include the
     * asynchronous capture itself.
     */
    final long startTime;

    public MAEMPageDataProcessor$4(MAEMPageDataProcessor processor, long startTime, MAEdgeMiningImageConfig imageConfig, ScreenshotScaleCalculator.ScaleInfo scaleInfo) {
        this.outer = processor;
        this.startTime = startTime;
        this.imageConfig = imageConfig;
        this.scaleInfo = scaleInfo;
    }

    @Override
    public void onScreenshot(Bitmap bitmap) {
        // Written under the same originSnapshotCost key that the single-capture path in
        // getSnapshotData uses.
        long originSnapshotCost = System.currentTimeMillis() - this.startTime;
        LoggerFactory.getTraceLogger().info("[MA_EM]MAEMPageDataProcessor", "originSnapshotCost:" + originSnapshotCost);
        this.outer.taskManager.getTaskPerformanceInfo().put("originSnapshotCost", originSnapshotCost);
        // A null bitmap is handled inside afterProcessImage as SNAPSHOT_FAILED; passing the same
        // startTime lets it compute the total snapshotCost.
        this.outer.afterProcessImage(bitmap, this.imageConfig, this.scaleInfo, "hybridRenderMode", this.startTime);

    }

    @Override
    public void onError(String msg) {
        LoggerFactory.getTraceLogger().info("[MA_EM]MAEMPageDataProcessor", "snapshotError:" + msg);
        // The listener's message becomes the error message.
        this.outer.taskManager.taskCompleted(false, new MAEdgeMiningError(MAEMPageDataConstant.SNAPSHOT_FAILED, msg));

    }

}
