/*
 * Builds a composite screenshot and provides small threading helpers around it. createBaseBitmap
 * and createBaseCanvas prepare a target bitmap and a scaled ScreenshotCanvas.
 * mergeScreenshotsByOrder hands the merge to a background executor when called on the main thread.
 * performMergeBitmap then draws layers bottom to top: map render results, then surface results,
 * then the decor view scaled back by 1/scale, then whitelist view results. It reports finalBitmap
 * through the listener, so the drawing only reaches the listener if the canvas passed in draws
 * into finalBitmap. runOnMainThreadAndWait lets a background caller block until main-thread work
 * finishes or times out.
 */
package com.alipay.mobileaix.edgemining.miniuse.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobileaix.edgemining.miniuse.MAEMUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ScreenshotHelper {

    /**
     * Prefix for every trace log line written by this class.
     */
    private static final String TAG = "[MA_EM][snapshot]ScreenshotHelper";


    /**
     * 创建基础Bitmap
     *
     * @param width         宽度
     * @param height        高度
     * @param config Bitmap配置
     * @return Bitmap
     */
    public static Bitmap createBaseBitmap(int width, int height , android.graphics.Bitmap.Config config){
        // Bitmap.createBitmap throws IllegalArgumentException when width or height is zero or
        // negative, so callers need a laid-out size first.
        return Bitmap.createBitmap(width, height, config);
    }

    /**
     * 创建基础Canvas（包含缩放）
     *  @param base Bitmap
     * @param scaleFactor 缩放因子
     */
    public static ScreenshotCanvas createBaseCanvas(Bitmap base, double scaleFactor) {
        // 创建Canvas并应用缩放
        boolean ignoreCanvasClip = MAEMUtils.getSnapshotConfig().isIgnoreCanvasClip();
        // The ignoreCanvasClip flag comes from the snapshot config and is handed straight to
        // ScreenshotCanvas.
        ScreenshotCanvas canvas = new ScreenshotCanvas(base, ignoreCanvasClip);
        // The scale is applied before any drawing, so later draws use unscaled view coordinates;
        // with factor 0.5, a 1080-unit-wide view lands on 540 bitmap pixels.
        canvas.scale((float) scaleFactor, (float) scaleFactor);
        return canvas;
    }

    /***
     * 确保View有有效的尺寸
     *  @param view View
     */
    public static void ensureValidViewSize(View view) {
        // The view is only re-measured when either dimension is zero or negative; a view that
        // already has a size keeps its current layout.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // An UNSPECIFIED spec with size 0 places no limit, so the view reports its natural
            // content size.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            // The view is laid out at the origin with its measured size, so getWidth and getHeight
            // become positive unless the view measured as empty.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    /**
     * 检查Activity是否有效
     *  @param activity 待检查的Activity
     * @return true-有效，false-无效
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing();
    }


    // 截图结果及其绘制位置
    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public static class ScreenshotResult {
        /**
         * The bitmap may be null or recycled; the merge skips such entries. x and y are the draw
         * offsets on the merge canvas.
         */
        Bitmap bitmap;
        int x;
        int y;

        public ScreenshotResult(Bitmap bitmap, int x, int y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * 在主线程中执行的任务
     */
    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public interface MainThreadTask<T> {
        /**
         * Runs on the main thread; the value it returns is handed back to the waiting caller.
         */
        T execute();
    }

    /**
     * 在主线程执行任务并等待结果
     *
     * @param task 要执行的任务
     * @param taskName 任务名称
     * @param timeoutMs 超时时间(毫秒)
     * @param <T> 返回值类型
     * @return 任务执行结果
     */
    public static <T> T runOnMainThreadAndWait(MainThreadTask<T> task, String taskName, long timeoutMs) {
        // 检查是否已经在主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 已经在主线程，直接执行
            return task.execute();
        }

        // 不在主线程，需要切换到主线程
        final Object[] result = new Object[1];
        // A one-element array carries the result out of the lambda, because the lambda can only
        // capture effectively final locals. The latch is counted down in finally, so the waiter
        // wakes whether the task returns or throws.
        final CountDownLatch latch = new CountDownLatch(1);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            try {
                // If the task throws, the exception is logged and null is stored. A null return
                // can therefore mean the task returned null, threw, timed out, or the wait was
                // interrupted.
                result[0] = task.execute();
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, "taskName: " + taskName + ",Main thread task error: " + e);
                result[0] = null;
            } finally {
                latch.countDown();
            }
        });

        try {
            // 等待任务完成
            boolean completed = latch.await(timeoutMs, TimeUnit.MILLISECONDS);
            // After a timeout the posted task may still run later, and its result is then dropped.
            if (!completed) {
                LoggerFactory.getTraceLogger().error(TAG, "taskName: " + taskName + ",Task timeout after " + timeoutMs + "ms");
                return null;
            }

            @SuppressWarnings("unchecked")
            T typedResult = (T) result[0];
            return typedResult;
        } catch (InterruptedException e) {
            // Interruption while waiting is logged, and null is returned.
            LoggerFactory.getTraceLogger().error(TAG, "Wait interrupted: " + e);
            return null;
        }
    }

    public static void runOnNotMainThread(Runnable run) {
        // Looks up the TaskScheduleService and runs the work on its NORMAL executor; this returns
        // without waiting for the runnable.
        TaskScheduleService service = (TaskScheduleService) LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        // 并发处理
        service.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL).execute(run);
    }

    /**
     * 按照图层顺序合并截图，主线程调用时切换到后台线程执行
     */
    public static void mergeScreenshotsByOrder(
            final Canvas canvas,
            final Bitmap finalBitmap,
            final List<ScreenshotResult> mapResults,
            final Bitmap decorViewBitmap,
            final List<ScreenshotResult> surfaceResults,
            final ScreenshotScaleCalculator.ScaleInfo scaleInfo,
            final List<ScreenshotResult> whiteListViewResults,
            final ScreenshotManager.OnScreenshotReadyListener listener
    ) {

        // On the main thread the merge moves to a background executor. Otherwise it runs
        // synchronously on the caller's thread, so the listener is called on whichever thread
        // performs the merge.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    performMergeBitmap(canvas, finalBitmap, mapResults, decorViewBitmap, surfaceResults, scaleInfo, whiteListViewResults, listener);
                }
            };
            runOnNotMainThread(runnable);
        } else {
            performMergeBitmap(canvas, finalBitmap, mapResults, decorViewBitmap, surfaceResults, scaleInfo, whiteListViewResults, listener);
        }
    }

    static void performMergeBitmap(
            final Canvas canvas,
            final Bitmap finalBitmap,
            final List<ScreenshotResult> mapResults,
            final Bitmap decorViewBitmap,
            final List<ScreenshotResult> surfaceResults,
            final ScreenshotScaleCalculator.ScaleInfo scaleInfo,
            final List<ScreenshotResult> whiteListViewResults,
            final ScreenshotManager.OnScreenshotReadyListener listener
    ) {
        // Without a usable decor bitmap nothing is drawn, and only onError is reported.
        if (decorViewBitmap == null || decorViewBitmap.isRecycled()) {
            if (listener != null) {
                listener.onError("decorViewBitmap invalided");
            }
            return;
        }

        // 如果没有视图需要绘制，直接返回结果
        if (mapResults.isEmpty() && surfaceResults.isEmpty() && whiteListViewResults.isEmpty() && listener != null) {
            // When all three lists are empty, the decor bitmap itself is returned instead of
            // finalBitmap. The lists must be non-null, because this check sits outside the try.
            // With a null listener the check fails, and the layers are drawn with nobody notified.
            listener.onScreenshot(decorViewBitmap);
            return ;
        }

        try {
            final long startTime = System.currentTimeMillis();
            // 图层顺序渲染，由低到高的顺序
            // 定义画笔，设置位图过滤
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // SRC_OVER lets transparent pixels of a later layer show the earlier ones, so the
            // drawing order decides which layer ends up on top.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)); // 普通叠加模式

            // 绘制所有的 MAPRenderNode Render视图截图
            for (ScreenshotResult result : mapResults) {
                // Null or recycled layer bitmaps are skipped silently; the remaining layers are
                // still drawn.
                if (result.bitmap!= null && !result.bitmap.isRecycled()){
                    canvas.drawBitmap(result.bitmap,result.x,result.y,paint);
                }
            }
            // 再绘制sv/tv
            for (ScreenshotResult result : surfaceResults) {
                if (result.bitmap!= null && !result.bitmap.isRecycled()){
                    canvas.drawBitmap(result.bitmap,result.x,result.y,paint);
                }
            }

            if (!decorViewBitmap.isRecycled()) {
                // decorView截图按缩放比例还原后绘制
                canvas.save();
                // Scaling by 1/scaleInfo.scale maps the decor bitmap back; with scale 0.5 the
                // canvas scales by 2, so a 540-pixel-wide decor bitmap spans 1080 canvas units.
                // save and restore keep this extra scale away from the whitelist layer.
                canvas.scale((float) (1.0 / scaleInfo.scale), (float) (1.0 / scaleInfo.scale));
                canvas.drawBitmap(decorViewBitmap, 0,0, paint);
                canvas.restore();
            }

            // Whitelist views are drawn last, so they appear above the decor view.
            for (ScreenshotResult result : whiteListViewResults) {
                if (result.bitmap!= null && !result.bitmap.isRecycled()){
                    canvas.drawBitmap(result.bitmap,result.x,result.y,paint);
                }
            }


            final long endTime = System.currentTimeMillis();
            // Logs the drawing time in milliseconds.
            LoggerFactory.getTraceLogger().info(TAG, "merge bitmap cost: " + (endTime - startTime));
            // 返回最终合并后的截图
            if (listener != null){
                listener.onScreenshot(finalBitmap);
            }
        } catch (Exception e) {
            // Drawing errors are reported through onError with the exception message and are not
            // rethrown to the caller.
            if (listener != null){
                listener.onError("merge bitmap error, " + e.getMessage());
            }
        }
    }
}
