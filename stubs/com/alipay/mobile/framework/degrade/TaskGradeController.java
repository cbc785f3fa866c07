// Stand-in for the host's degrade controller: answers a scene's device grade with the strategy the host
// set for it (setStrategy), or no strategy, and tells the listener.
package com.alipay.mobile.framework.degrade;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskGradeController {
    private static final TaskGradeController INSTANCE = new TaskGradeController();
    private final Map<String, String> strategies = new ConcurrentHashMap<String, String>();

    public static TaskGradeController getInstance() {
        return INSTANCE;
    }

    /** Host side: the device's strategy for a scene ("low" or "high"); null clears it. */
    public void setStrategy(String sceneName, String strategy) {
        if (strategy == null) {
            strategies.remove(sceneName);
        } else {
            strategies.put(sceneName, strategy);
        }
    }

    public TaskStrategyInfo runInCurrentThread(GradeReqInfo reqInfo, TaskGradeListener listener) {
        String strategy = reqInfo == null ? null : strategies.get(reqInfo.sceneName);
        if (strategy == null) {
            return null;
        }
        TaskStrategyInfo info = new TaskStrategyInfo(strategy);
        if (listener != null) {
            if ("low".equals(strategy)) {
                listener.doGradeOnLowLevel(info);
            } else {
                listener.doGradeOnHighLevel(info);
            }
        }
        return info;
    }
}
