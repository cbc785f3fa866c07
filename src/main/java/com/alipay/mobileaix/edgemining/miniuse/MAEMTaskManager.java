/*
 * Counts outstanding work items for one page-mining run and reports the outcome to an
 * MAEdgeMiningPageDataCallback at most once. Callers raise the counter with addTask or addTasks,
 * fill mResultData through the update methods as results arrive, and call taskCompleted once per
 * item. The first failure reports immediately; success is reported only when a successful
 * completion brings the counter to zero with no failure seen. The callback receives mResultData
 * itself, so earlier updates land in the object it is given.
 */
package com.alipay.mobileaix.edgemining.miniuse;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningContent;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningError;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningPageData;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningSnapshotInfo;
import com.alipay.mobileaix.edgemining.miniuse.callback.MAEdgeMiningPageDataCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEMTaskManager {

    private static final String TAG = "[MA_EM]MAEMTaskManager";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Public and also changed through addTask, addTasks and taskCompleted; only a successful
     * completion that leaves exactly 0 triggers the success report.
     */
    public AtomicInteger mPendingTasks;
    public MAEdgeMiningPageData mResultData;
    private MAEdgeMiningPageDataCallback mCallback;
    /**
     * Set in both handlers just before the callback runs. The handlers are only reached under the
     * monitor held in taskCompleted, so the callback is invoked at most once.
     */
    private volatile boolean mCallbackInvoked;
    /**
     * Set only on the failure path; it blocks a later success report even when the counter
     * afterwards reaches zero.
     */
    private volatile boolean mHasCallback;
    private Map<String, Object> taskPerformanceInfo;
    /**
     * App state and page UEP info each have their own lock, so writers of one never wait on the
     * other or on taskCompleted, which locks on this.
     */
    private Object appStateLock;
    private Object pageUepLock;

    /**
     * Leaves mCallback null, so completions move the counter but report to no one. It also records
     * no taskStartTime, so calculateTotalCost returns -1.
     */
    public MAEMTaskManager() {
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        this.mPendingTasks = new AtomicInteger(0);
        this.mCallbackInvoked = false;
        this.mHasCallback = false;
        this.mResultData = new MAEdgeMiningPageData();
        this.taskPerformanceInfo = new ConcurrentHashMap();
        this.appStateLock = new Object();
        this.pageUepLock = new Object();
        this.mResultData.setContent(new MAEdgeMiningContent());
        this.mResultData.setSnapshotInfo(new MAEdgeMiningSnapshotInfo());
    }

    /**
     * Same setup as the no-argument constructor, plus the callback and a start stamp. A patched
     * ConstructorCode returns early and leaves all these fields at Java defaults.
     */
    public MAEMTaskManager(MAEdgeMiningPageDataCallback callback) {
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "1", new Object[]{callback});
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        this.mPendingTasks = new AtomicInteger(0);
        this.mCallbackInvoked = false;
        this.mHasCallback = false;
        this.mResultData = new MAEdgeMiningPageData();
        this.taskPerformanceInfo = new ConcurrentHashMap();
        this.appStateLock = new Object();
        this.pageUepLock = new Object();
        this.mCallback = callback;
        this.mResultData.setContent(new MAEdgeMiningContent());
        this.mResultData.setSnapshotInfo(new MAEdgeMiningSnapshotInfo());
        // Wall-clock start in milliseconds, read later by calculateTotalCost.
        this.taskPerformanceInfo.put("taskStartTime", Long.valueOf(System.currentTimeMillis()));
    }

    public Map<String, Object> getTaskPerformanceInfo() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "5", Map.class);
            if (proxy.isSupported) {
                return (Map) proxy.result;
            }
        }
        return this.taskPerformanceInfo;
    }

    public void addTask() {
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "2", Void.TYPE).isSupported) {
            this.mPendingTasks.incrementAndGet();
        }
    }

    public void addTasks(int taskCount) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(Integer.valueOf(taskCount), this, changeQuickRedirect, "3", Integer.TYPE, Void.TYPE).isSupported) {
            this.mPendingTasks.addAndGet(taskCount);
        }
    }

    public void updateSnapshotInfo(MAEdgeMiningSnapshotInfo snapshotInfo) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(snapshotInfo, this, changeQuickRedirect, "11", MAEdgeMiningSnapshotInfo.class, Void.TYPE).isSupported) {
            // Locks on this, the same monitor taskCompleted holds, so a snapshot swap cannot
            // interleave with a completion that is handing mResultData to the callback.
            synchronized (this) {
                this.mResultData.setSnapshotInfo(snapshotInfo);
            }
        }
    }

    /**
     * Keeps the first non-null appState: the check and set share appStateLock, so of two racing
     * calls only the first takes effect. Passing null leaves the slot open for a later call.
     */
    public void updateAppStateIfNull(Map<String, Object> appState) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(appState, this, changeQuickRedirect, "10", Map.class, Void.TYPE).isSupported) {
            synchronized (this.appStateLock) {
                if (this.mResultData.getAppState() == null) {
                    this.mResultData.setAppState(appState);
                }
            }
        }
    }

    public void updateUepInfoIfNull(Map<String, Object> uepInfo) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(uepInfo, this, changeQuickRedirect, "13", Map.class, Void.TYPE).isSupported) {
            synchronized (this.pageUepLock) {
                if (this.mResultData.getPageUepInfo() == null) {
                    this.mResultData.setPageUepInfo(uepInfo);
                }
            }
        }
    }

    /**
     * Overwrites unconditionally, unlike updateAppStateIfNull, but takes the same lock so the two
     * never interleave.
     */
    public void updateAppState(Map<String, Object> appState) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(appState, this, changeQuickRedirect, "9", Map.class, Void.TYPE).isSupported) {
            synchronized (this.appStateLock) {
                this.mResultData.setAppState(appState);
            }
        }
    }

    public void updateUepInfo(Map<String, Object> pageUepInfo) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(pageUepInfo, this, changeQuickRedirect, "12", Map.class, Void.TYPE).isSupported) {
            synchronized (this.pageUepLock) {
                this.mResultData.setPageUepInfo(pageUepInfo);
            }
        }
    }

    /**
     * Example: after addTasks(3), completions true, true, true leave 2, 1 and 0, and the third
     * reports success. With true, false, true, the second reports failure at once with 1 left; the
     * third reaches 0 but is ignored because mHasCallback is set. The callback runs while this
     * monitor is held.
     */
    public void taskCompleted(boolean success, MAEdgeMiningError errorInfo) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{Boolean.valueOf(success), errorInfo, Boolean.TYPE, MAEdgeMiningError.class, Void.TYPE}, this, changeQuickRedirect, "8").isSupported) {
            synchronized (this) {
                // Decrementing before the checks lets the completing task count itself; failed
                // tasks also decrement, even though they report at once.
                int remaining = this.mPendingTasks.decrementAndGet();
                if (!success) {
                    LoggerFactory.getTraceLogger().debug(TAG, "Task failed immediately. Remaining: " + remaining + ", error: " + errorInfo);
                    // the first failure reports at once
                    if (!this.mHasCallback) {
                        this.mHasCallback = true;
                        handleFailedResult(errorInfo, this.mResultData);
                    }
                } else if (remaining == 0 && !this.mHasCallback) {
                    handleSuccessResult(this.mResultData);
                }
            }
        }
    }

    private void handleSuccessResult(MAEdgeMiningPageData resultData) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(resultData, this, changeQuickRedirect, "7", MAEdgeMiningPageData.class, Void.TYPE).isSupported) {
            if (!this.mCallbackInvoked && this.mCallback != null) {
                this.mCallbackInvoked = true;
                this.mCallback.result(true, null, resultData);
            }
        }
    }

    private void handleFailedResult(MAEdgeMiningError errorInfo, MAEdgeMiningPageData resultData) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{errorInfo, resultData, MAEdgeMiningError.class, MAEdgeMiningPageData.class, Void.TYPE}, this, changeQuickRedirect, "6").isSupported) {
            if (!this.mCallbackInvoked && this.mCallback != null) {
                this.mCallbackInvoked = true;
                this.mCallback.result(false, errorInfo, resultData);
            }
        }
    }

    /**
     * Example: a start of 1000 and a current time of 1250 return 250 and store it under totalCost,
     * overwriting any earlier value. Without a start stamp it returns -1 and stores nothing.
     */
    public long calculateTotalCost() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "4", Long.TYPE);
            if (proxy.isSupported) {
                return ((Long) proxy.result).longValue();
            }
        }
        if (this.taskPerformanceInfo != null && this.taskPerformanceInfo.containsKey("taskStartTime")) {
            Long startTime = (Long) this.taskPerformanceInfo.get("taskStartTime");
            Long currentTime = System.currentTimeMillis();
            long cost = currentTime - startTime;
            this.taskPerformanceInfo.put("totalCost", cost);
            return cost;
        }
        return -1L;
    }
}
