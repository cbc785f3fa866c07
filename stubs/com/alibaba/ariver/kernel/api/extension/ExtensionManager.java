// Stand-in for the host container's extension registry: holds the bridge extensions, point extensions and
// JSAPI interceptors the module's start registers (one per class), and invokes all extensions of a point.
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.engine.common.bridge.interceptor.api.BridgeInterceptor;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.node.NodeAware;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ExtensionManager {
    private static final String TAG = "ExtensionManager";
    private static final Map<Class<?>, Object> REGISTERED = new LinkedHashMap<Class<?>, Object>();

    /**
     * Registers a bridge extension, point extension (any Extension) and/or BridgeInterceptor. A second object
     * of the same class replaces the first. Extensions get onInitialized().
     */
    public static void register(Object extension) {
        if (extension == null) {
            return;
        }
        Object old;
        synchronized (REGISTERED) {
            old = REGISTERED.put(extension.getClass(), extension);
        }
        if (old instanceof Extension && old != extension) {
            ((Extension) old).onFinalized();
        }
        if (extension instanceof Extension && old != extension) {
            ((Extension) extension).onInitialized();
        }
    }

    /** Host side: drops every registration (e.g. between tests). */
    public static void reset() {
        List<Object> all = snapshot();
        synchronized (REGISTERED) {
            REGISTERED.clear();
        }
        for (Object o : all) {
            if (o instanceof Extension) {
                ((Extension) o).onFinalized();
            }
        }
    }

    private static List<Object> snapshot() {
        synchronized (REGISTERED) {
            return new ArrayList<Object>(REGISTERED.values());
        }
    }

    /** All registered objects that implement/extend the given type, in registration order. */
    public static <T> List<T> getExtensions(Class<T> type) {
        List<T> out = new ArrayList<T>();
        for (Object o : snapshot()) {
            if (type.isInstance(o)) {
                out.add(type.cast(o));
            }
        }
        return out;
    }

    public static List<BridgeExtension> getBridgeExtensions() {
        return getExtensions(BridgeExtension.class);
    }

    public static List<BridgeInterceptor> getInterceptors() {
        return getExtensions(BridgeInterceptor.class);
    }

    /**
     * Hands node (a Page or App) to every registered node-aware extension whose node type accepts it, as the
     * container does when a page comes up (HostContainer.pageResume calls it).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void bindNode(Object node) {
        for (NodeAware aware : getExtensions(NodeAware.class)) {
            try {
                Class<?> nodeType = aware.getNodeType();
                if (node != null && (nodeType == null || nodeType.isInstance(node))) {
                    aware.setNode(new WeakReference<Object>(node));
                }
            } catch (Throwable t) {
                android.util.Log.e(TAG, "setNode failed in " + aware.getClass().getName(), t);
            }
        }
    }

    /**
     * Invokes every registered extension implementing the point, as the container does on a lifecycle event.
     * When node (a Page or App) is given, node-aware extensions whose node type accepts it first get
     * setNode(new WeakReference(node)). An exception from one extension is logged and the others still run.
     * Returns how many extensions were called.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> int invoke(Class<T> point, Object node, Consumer<? super T> call) {
        int n = 0;
        for (T ext : getExtensions(point)) {
            try {
                if (node != null && ext instanceof NodeAware) {
                    NodeAware aware = (NodeAware) ext;
                    Class<?> nodeType = aware.getNodeType();
                    if (nodeType == null || nodeType.isInstance(node)) {
                        aware.setNode(new WeakReference<Object>(node));
                    }
                }
                call.accept(ext);
                n++;
            } catch (Throwable t) {
                android.util.Log.e(TAG, "point " + point.getSimpleName() + " failed in " + ext.getClass().getName(), t);
            }
        }
        return n;
    }
}
