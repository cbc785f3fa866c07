/*
 * Both entry points run their work through ScreenshotHelper.runOnMainThreadAndWait with a 3000 ms
 * limit. drawWindows is the shared core: it filters and trims the root list, draws each root at
 * its screen position, and hides black-listed views only for that draw. It then writes the window
 * rects and the fast-path flag back into the caller's ScaleInfo and tells the static listener.
 * captureWithSurfaceNoTarget reuses that bitmap and reports only through its listener.
 */
package com.alipay.mobileaix.edgemining.miniuse.screenshot;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.MAEMSnapshotConfig;
import com.alipay.mobileaix.edgemining.miniuse.MAEMUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes snapshots of the process's windows: draws the shown root views (the top maxWindowSize of them, with
 * the window dim when drawDimEnable) into one bitmap of the ScaleInfo's size, leaving out views whose tag is
 * in the black list. The stitching form also takes TextureView and MAP render layers and merges them in
 * layer order (ScreenshotHelper.mergeScreenshotsByOrder).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ScreenshotManager {
    private static final String TAG = "[MA_EM][snapshot]ScreenshotManager";
    /**
     * The wait limit passed to runOnMainThreadAndWait for each capture.
     */
    private static final long MAIN_THREAD_TIMEOUT_MS = 3000;
    /**
     * volatile, so a listener registered from one thread is seen by the thread that draws. It
     * holds one listener at a time, or null for none.
     */
    private static volatile OnScaleUpdateListener scaleUpdateListener;

    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public interface OnScaleUpdateListener {
        /**
         * hasBeCover is true when more than one window was drawn. uncoveredRectList is the same
         * list that was stored into info.partialRect.
         */
        void onScaleUpdate(ScreenshotScaleCalculator.ScaleInfo info, boolean hasBeCover, List<Rect> uncoveredRectList);
    }

    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public interface OnScreenshotReadyListener {
        void onScreenshot(Bitmap bitmap);

        void onError(String msg);
    }

    /** Replaces the listener told about each snapshot's windows. */
    public static void registerCalculator(OnScaleUpdateListener listener) {
        scaleUpdateListener = listener;
    }

    /** Draws all windows into one bitmap (on the main thread, waiting for it); null on failure. */
    public static Bitmap captureAllWindowsSkippingByTagList(final List<String> viewTagBlackList, final ScreenshotScaleCalculator.ScaleInfo scaleInfo) {
        // drawWindows returns null when no window is shown or when anything throws, and that null
        // comes through here.
        return ScreenshotHelper.runOnMainThreadAndWait(() -> drawWindows(viewTagBlackList, scaleInfo), "captureAllWindows", MAIN_THREAD_TIMEOUT_MS);
    }

    /** Draws the windows, then merges the surface layers over it, and hands the result to the listener. */
    public static void captureWithSurfaceNoTarget(final List<String> viewTagBlackList, final ScreenshotScaleCalculator.ScaleInfo scaleInfo,
                                                  final OnScreenshotReadyListener listener) {
        // The returned value is ignored; results go only through the listener, which is called
        // from inside this lambda.
        ScreenshotHelper.runOnMainThreadAndWait(() -> {
            try {
                Bitmap decorViewBitmap = drawWindows(viewTagBlackList, scaleInfo);
                if (decorViewBitmap == null) {
                    listener.onError("capture windows failed");
                    return null;
                }
                MAEMSnapshotConfig config = MAEMUtils.getSnapshotConfig();
                List<ScreenshotHelper.ScreenshotResult> surfaceResults = new ArrayList<>();
                List<ScreenshotHelper.ScreenshotResult> mapResults = new ArrayList<>();
                // Walks every root, shown or not. collectLayers skips views that are not shown, so
                // a hidden root adds nothing.
                for (View root : RootViewHelper.getAllRootViews()) {
                    collectLayers(root, config, surfaceResults, mapResults);
                }
                if (surfaceResults.isEmpty() && mapResults.isEmpty()) {
                    // no layers: the windows' bitmap is the whole snapshot
                    listener.onScreenshot(decorViewBitmap);
                    return null;
                }
                // A fresh bitmap of the same output size. The windows' bitmap goes to the merge as
                // one layer rather than being drawn here.
                Bitmap finalBitmap = ScreenshotHelper.createBaseBitmap(scaleInfo.width, scaleInfo.height, Bitmap.Config.ARGB_8888);
                ScreenshotCanvas canvas = ScreenshotHelper.createBaseCanvas(finalBitmap, scaleInfo.scale);
                // Passed in this order: map layers, the windows' bitmap, surface layers, then an
                // empty list. The merge reports through the listener.
                ScreenshotHelper.mergeScreenshotsByOrder(canvas, finalBitmap, mapResults, decorViewBitmap, surfaceResults, scaleInfo,
                        new ArrayList<ScreenshotHelper.ScreenshotResult>(), listener);
            } catch (Exception e) {
                listener.onError("capture error, " + e.getMessage());
            }
            return null;
        }, "captureWithSurface", MAIN_THREAD_TIMEOUT_MS);
    }

    /**
     * Returns the composed bitmap, or null when no root is shown or anything throws. It overwrites
     * scaleInfo.partialRect and canUseFastPath in place. Example: with four shown roots and
     * maxWindowSize 2, roots 2 and 3 are kept; a max of 0 or less keeps all of them.
     */
    private static Bitmap drawWindows(List<String> viewTagBlackList, ScreenshotScaleCalculator.ScaleInfo scaleInfo) {
        try {
            MAEMSnapshotConfig config = MAEMUtils.getSnapshotConfig();
            List<View> roots = new ArrayList<>();
            for (View root : RootViewHelper.getAllRootViews()) {
                if (root != null && root.isShown()) {
                    roots.add(root);
                }
            }
            if (roots.isEmpty()) {
                LoggerFactory.getTraceLogger().info(TAG, "no window to draw");
                return null;
            }
            int max = config.getMaxWindowSize();
            if (max > 0 && roots.size() > max) {
                roots = roots.subList(roots.size() - max, roots.size());
            }
            Bitmap bitmap = ScreenshotHelper.createBaseBitmap(scaleInfo.width, scaleInfo.height, Bitmap.Config.ARGB_8888);
            ScreenshotCanvas canvas = ScreenshotHelper.createBaseCanvas(bitmap, scaleInfo.scale);
            // A white ground, so areas that no window covers come out white rather than
            // transparent.
            canvas.drawColor(Color.WHITE);
            List<Rect> rects = new ArrayList<>();
            for (int i = 0; i < roots.size(); i++) {
                View root = roots.get(i);
                ScreenshotHelper.ensureValidViewSize(root);
                int[] location = new int[2];
                root.getLocationOnScreen(location);
                ViewGroup.LayoutParams lp = root.getLayoutParams();
                // Only a window after the first can dim, since the dim darkens what was drawn
                // before it. Example: dimAmount 0.6 draws black at alpha (int)(255 * 0.6) = 153.
                if (i > 0 && config.isDrawDimEnable() && lp instanceof WindowManager.LayoutParams
                        && (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * ((WindowManager.LayoutParams) lp).dimAmount), 0, 0, 0));
                }
                // Holds the views hidden for this root only. The finally block sets them back to
                // VISIBLE even if draw throws, so the live UI is not left changed.
                List<View> hidden = new ArrayList<>();
                if (viewTagBlackList != null && !viewTagBlackList.isEmpty()) {
                    hideByTag(root, viewTagBlackList, hidden);
                }
                try {
                    int save = canvas.save();
                    canvas.translate(location[0], location[1]);
                    root.draw(canvas);
                    canvas.restoreToCount(save);
                } finally {
                    for (View view : hidden) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                // Rects are in unscaled screen pixels, taken from getLocationOnScreen and the
                // root's size.
                rects.add(new Rect(location[0], location[1], location[0] + root.getWidth(), location[1] + root.getHeight()));
            }
            scaleInfo.partialRect = rects;
            scaleInfo.canUseFastPath = roots.size() == 1;
            OnScaleUpdateListener listener = scaleUpdateListener;
            if (listener != null) {
                listener.onScaleUpdate(scaleInfo, roots.size() > 1, rects);
            }
            return bitmap;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "drawWindows failed", e);
            return null;
        }
    }

    /**
     * Depth-first. A matching view is hidden and its subtree is not walked further. Only VISIBLE
     * views are hidden, so restoring each to VISIBLE puts back its earlier state. A tagged view
     * that is GONE or INVISIBLE is left alone, and its children are still searched. Tags are
     * compared as String.valueOf(tag).
     */
    private static void hideByTag(View view, List<String> tags, List<View> hidden) {
        Object tag = view.getTag();
        if (tag != null && tags.contains(String.valueOf(tag)) && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
            hidden.add(view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hideByTag(group.getChildAt(i), tags, hidden);
            }
        }
    }

    /**
     * A depth-first search of shown views for layers. A TextureView outside the surface black list
     * gives its current bitmap, and a class in the map white list (when enabled) is drawn into its
     * own bitmap. Either case stops the descent at that view. Class names must match exactly.
     */
    private static void collectLayers(View view, MAEMSnapshotConfig config, List<ScreenshotHelper.ScreenshotResult> surfaceResults,
                                      List<ScreenshotHelper.ScreenshotResult> mapResults) {
        if (!view.isShown()) {
            return;
        }
        String name = view.getClass().getName();
        if (view instanceof TextureView && !contains(config.getSurfaceViewBlackList(), name)) {
            Bitmap layer = ((TextureView) view).getBitmap();
            if (layer != null) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                surfaceResults.add(new ScreenshotHelper.ScreenshotResult(layer, location[0], location[1]));
            }
            return;
        }
        // Zero-size views are not drawn here and fall through to the child walk.
        if (config.isNeedMapViewSnapshot() && contains(config.getMapViewWhiteList(), name) && view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap layer = ScreenshotHelper.createBaseBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawn on a plain Canvas at the view's own size, so clip requests apply here, unlike
            // on a ScreenshotCanvas with ignoreCanvasClip.
            view.draw(new android.graphics.Canvas(layer));
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            mapResults.add(new ScreenshotHelper.ScreenshotResult(layer, location[0], location[1]));
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectLayers(group.getChildAt(i), config, surfaceResults, mapResults);
            }
        }
    }

    private static boolean contains(List<String> list, String name) {
        return list != null && list.contains(name);
    }
}
