// Stand-in for the host container's provider service: keeps the permission-dialog factory registered per
// scene; the container (a test, the example) creates a scene's dialog from it when a page asks a permission.
package com.alipay.multiplatform.phone.ariver_api.api;

import android.content.Context;

import com.alibaba.ariver.permission.view.LocalPermissionDialog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyProviderCompService {
    public interface SceneDialogFactoryAdaptor {
        LocalPermissionDialog createLocalPermissionDialog(Context context);
    }

    private final Map<String, SceneDialogFactoryAdaptor> factories = new ConcurrentHashMap<String, SceneDialogFactoryAdaptor>();

    public void registerSceneDialogFactory(String scene, SceneDialogFactoryAdaptor factory) {
        factories.put(scene, factory);
    }

    /** Host side: the dialog of the scene's factory, or null when none is registered. */
    public LocalPermissionDialog createSceneDialog(String scene, Context context) {
        SceneDialogFactoryAdaptor factory = factories.get(scene);
        return factory == null ? null : factory.createLocalPermissionDialog(context);
    }
}
