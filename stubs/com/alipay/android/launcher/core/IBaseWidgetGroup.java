// Stand-in for the host's launcher widget base: the tab launcher controller the host sets
// (setTabLauncherController), which keeps widget lifecycle callbacks and tells them a widget's state.
package com.alipay.android.launcher.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IBaseWidgetGroup {
    interface IWidgetGroupLifeCycleCallback {
        void onStatus(IWidgetGroup widgetGroup, int state);
    }

    class TabLauncherController {
        private final List<IWidgetGroupLifeCycleCallback> callbacks = new CopyOnWriteArrayList<IWidgetGroupLifeCycleCallback>();

        public void registerWidgetLifeCycleCallBack(IWidgetGroupLifeCycleCallback callback) {
            callbacks.add(callback);
        }

        /** Host side: a widget group changed state. */
        public void dispatchStatus(IWidgetGroup widgetGroup, int state) {
            for (IWidgetGroupLifeCycleCallback callback : callbacks) {
                callback.onStatus(widgetGroup, state);
            }
        }
    }

    class Holder {
        static volatile TabLauncherController controller;
    }

    /** Host side: the launcher's controller, once the launcher exists. */
    static void setTabLauncherController(TabLauncherController controller) {
        Holder.controller = controller;
    }

    static TabLauncherController getTabLauncherController() {
        return Holder.controller;
    }
}
