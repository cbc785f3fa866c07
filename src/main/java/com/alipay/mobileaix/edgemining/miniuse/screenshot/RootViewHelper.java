/*
 * Collects the app's visible window root views for snapshotting and can reorder them so the
 * focused window comes last. On Android Q and later the list comes from WindowInspector. On older
 * versions it is read by reflection from the top activity's window manager: the code follows its
 * mGlobal field to mRoots, reads each root's mView and keeps only views that are shown. The
 * reflection helpers search a class and its superclasses for a field by name and turn any lookup
 * failure into null, so a missing field leads to an empty list rather than an exception.
 */
package com.alipay.mobileaix.edgemining.miniuse.screenshot;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.inspector.WindowInspector;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.MAEMUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class RootViewHelper {

    private static final String TAG = "[MA_EM][snapshot]" + RootViewHelper.class.getSimpleName();

    /**
     * Walks from the given class up through its superclasses, stopping before Object, and returns
     * the first declared field with that name, private fields included. A field in a subclass
     * therefore wins over a same-named field in a superclass.
     */
    private static Field findField(String fieldName, Class<?> clazz) throws NoSuchFieldException {
        Class<?> current = clazz;
        while (current != Object.class) {
            for (Field field : current.getDeclaredFields()) {
                if (fieldName.equals(field.getName())) {
                    return field;
                }
            }
            current = current.getSuperclass();
        }
        throw new NoSuchFieldException("Field " + fieldName + " not found for class " + clazz);
    }

    /**
     * Every reflection failure, including a null target or a missing field, is logged and returned
     * as null, so callers only need to check for null.
     */
    private static Object getFieldValue(String name, Object target) {
        try {
            return getFieldValueUnchecked(name, target);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e.getMessage());
            return null;
        }
    }

    private static Object getFieldValueUnchecked(String name, Object target) throws NoSuchFieldException,
            IllegalAccessException {
        Field f = findField(name, target.getClass());
        f.setAccessible(true);
        return f.get(target);
    }

    public static List<View> getAllRootViews() {
        List<View> rootViews;
        // WindowInspector is a public API from Q onward and returns views for all windows in the
        // process. Older versions fall back to reflection on the current top activity only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            rootViews = WindowInspector.getGlobalWindowViews();
        } else {
            rootViews = getRootViews(LauncherApplicationAgent.getTopActivity());
        }
        return getWindowViewsSortedByZOrder(rootViews);
    }

    // Puts the focused window last when it was reported first
    public static List<View> getWindowViewsSortedByZOrder(List<View> views) {
        // When the snapshot config turns re-sorting off, the list is returned as given. For
        // example, [A focused, B, C] becomes [C, B, A], while [A, B focused, C] and [A, B, C
        // focused] come back unchanged. Any exception, such as one from a null list, falls back to
        // returning the input.
        try {
            boolean reSortViewList = MAEMUtils.getSnapshotConfig().isReSortViewList();
            if (!reSortViewList) {
                return views;
            }
            if (views.isEmpty()) {
                return views;
            }
            final View lastView = views.get(views.size() - 1);
            if (lastView.hasWindowFocus()) {
                return views;
            }
            final View firstView = views.get(0);
            if (firstView.hasWindowFocus()) {
                List<View> reverseList = new ArrayList<>();
                for (int index = views.size() - 1; index >= 0; index--) {
                    reverseList.add(views.get(index));
                }
                return reverseList;
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "getWindowViewsSortedByZOrder failed", e);
        }
        return views;
    }

    // Reads the window manager's root views through reflection
    private static List<View> getRootViews(Activity activity) {
        try {
            // A null activity makes getWindowManager throw, and the catch below handles it. A
            // missing mGlobal yields null, which makes the mRoots lookup return null and ends in
            // an empty list.
            final Object global = getFieldValue("mGlobal", activity.getWindowManager());
            final Object windowViews = getFieldValue("mRoots", global);

            final Object[] allViews;
            // From KitKat onward mRoots is read as a List and copied to an array; before KitKat it
            // is cast directly to an array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                List list = (List) windowViews;
                allViews = list == null ? null : list.toArray();
            } else {
                allViews = (Object[]) windowViews;
            }
            if (allViews == null) {
                return Collections.emptyList();
            }
            final List<View> activityViews = viewRootData(allViews);
            if (activityViews.isEmpty()) {
                return Collections.emptyList();
            }
            return activityViews;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "");
            return Collections.emptyList();
        }
    }

    private static List<View> viewRootData(Object[] viewRoot) {
        List<View> views = new ArrayList<>();

        for (int i = 0; i < viewRoot.length; i++) {
            // Each root's mView is read by reflection. Roots with no view, and views not currently
            // shown, are skipped, and the remaining views keep their original order.
            View view = (View) getFieldValue("mView", viewRoot[i]);
            if (view != null && view.isShown()) {
                views.add(view);
            }
        }
        return views;
    }

}
