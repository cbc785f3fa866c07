/*
 * Keeps one background HandlerThread per event name in a shared map and lets callers post delayed
 * work to it, cancel pending work, or shut it down. getHandler reads the map without locking and
 * only falls back to creating the thread under LOCK, so concurrent first posts with one name share
 * a single thread. quitThis and the uncaught-exception handler take entries out of the map, after
 * which the next post under that name builds a new thread. Main-thread posting does not touch the
 * map.
 */
package com.alipay.mobileaix.act.common.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.dexaop.DexAOPEntry;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.pipeline.BizSpecificHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description 负责线程管理
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActThreadHelper {

    private final static String TAG = "ActThreadHelper";
    // 对该锁对象同步访问
    private final static Object LOCK = new Object();

    // 各个handler所属的线程的名字或事件集合
    private static final ConcurrentHashMap<String, Handler> sHandlers = new ConcurrentHashMap<String, Handler>();

    /**
     * Each constant is both a thread name and a key in sHandlers, so work posted under the same
     * name runs one task at a time on one thread.
     */
    public interface ThreadName {
        String PAGE_TIMINING = "PageTimingT";
        String TASK_TIMINING = "TaskTimingT";
        String WAITING_SCROLL = "WAITING_SCROLL";
        String WAITING_CLICK = "WAITING_CLICK";
        String WAITING_AUTHCLICK = "WAITING_AUTHCLICK";
        String WAITING_ONEPAGE = "WAITING_ONEPAGE";
        String WAITING_COLLECT = "WAITING_COLLECT";
        String WAITING_AMPEACK = "WAITING_AMPEACK";
        String COMMON_WAITING = "COMMON_WAITING"; //公共线程，谨慎使用

        /**
         * ActThreadName has SOURCE retention and only marks parameters for tooling; nothing checks
         * it at runtime.
         */
        @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
        @Retention(RetentionPolicy.SOURCE)
        @interface ActThreadName {

        }
    }

    public static void postDelayed(Runnable runnable, @ThreadName.ActThreadName String eventName, long delayMillis) {
        try {
            Handler handler = getInstance().getHandler(eventName);
            // An empty event name, or an entry removed between creation and the final lookup,
            // yields null, and the task is dropped with only a log line.
            if (handler == null) {
                LoggerFactory.getTraceLogger().info(TAG, "ThreadHelper>>postDelayed:: handler is null return");
                return;
            }
            handler.postDelayed(runnable, delayMillis);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "ThreadHelper.postDelayed",e);
        }
    }

    public static Handler postDelayedOnMainThread(Runnable runnable, long delayMillis) {
        try {
            // A new Handler is made on every call. The returned one is the only way to cancel this
            // runnable, and null means nothing was posted.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, delayMillis);
            return handler;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "ThreadHelper.postDelayed",e);
            return null;
        }
    }

    public static void quitThis(@ThreadName.ActThreadName String eventName) {
        synchronized (LOCK) {
            Handler handler = sHandlers.get(eventName);
            if (handler != null) {
                Looper looper = handler.getLooper();
                if (looper != null) {
                    // The entry is removed while LOCK is held, so any later lookup creates a fresh
                    // thread. Looper.quit also drops every message still queued, so pending tasks
                    // on this thread never run.
                    sHandlers.remove(eventName);
                    looper.quit();
                    LoggerFactory.getTraceLogger().info(TAG,
                            "quit this thread:: " + eventName + ",handler:" + handler.hashCode());
                }
            }
        }
    }

    public static void removeCallBacksAndMessages(@ThreadName.ActThreadName String eventName) {
        synchronized (LOCK) {
            Handler handler = sHandlers.get(eventName);
            if (handler != null) {
                Log.i(TAG, "removeCallBacksAndMessages:" + eventName+":"+handler.hashCode());
                // A null token removes every pending callback and message on this handler. Names
                // with no thread are ignored rather than created.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public static void removeCallBacksAndMessages(@ThreadName.ActThreadName String eventName, Runnable runnable) {
        synchronized (LOCK) {
            Handler handler = sHandlers.get(eventName);
            // Only this runnable's pending posts are removed, through the DexAOPEntry proxy; a
            // null runnable is skipped.
            if (handler != null && runnable != null) {
                Log.i(TAG, "removeCallBacksAndMessages:" + eventName+":"+handler.hashCode());
                DexAOPEntry.hanlerRemoveCallbacksProxy(handler,runnable);
            }
        }
    }

    private Handler getHandler(@ThreadName.ActThreadName String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return null;
        }
        Handler handler = sHandlers.get(eventName);
        if (handler != null) {
            return handler;
        }
        synchronized (LOCK) {
            // Rechecked under LOCK so that two threads racing past the lock-free lookup create
            // only one HandlerThread.
            if (!sHandlers.containsKey(eventName)) {
                createHandler(eventName);
            }
        }
        return sHandlers.get(eventName);
    }

    private void createHandler(@ThreadName.ActThreadName String eventName) {
        HandlerThread handlerThread = new HandlerThread(eventName, Process.THREAD_PRIORITY_BACKGROUND);
        DexAOPEntry.java_lang_Runnable_newInstance_Created(handlerThread);
        DexAOPEntry.threadStartProxy(handlerThread);
        handlerThread.setUncaughtExceptionHandler(new MobileAixUncaughtExceptionHandler(eventName));
        // HandlerThread.getLooper waits until the running thread has prepared its looper, so the
        // handler goes into the map ready to accept posts.
        Looper looper = handlerThread.getLooper();
        BizSpecificHandler bizSpecificHandler = new BizSpecificHandler(looper);
        sHandlers.put(eventName, bizSpecificHandler);
    }

    /**
     * The instance only serves getHandler and createHandler, and the holder class delays building
     * it until first use.
     */
    private static ActThreadHelper getInstance() {
        return ThreadHelperHolder.INSTANCE;
    }

    /**
     * Logs the throwable with the thread name and does not rethrow it. The dead thread's handler
     * leaves the map, so the next post under that name starts a fresh thread.
     */
    public static class MobileAixUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        private String mHandlerName;

        public MobileAixUncaughtExceptionHandler(String mHandlerName) {
            this.mHandlerName = mHandlerName;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            String threadName = (thread == null ? "null" : thread.getName());
            LoggerFactory.getTraceLogger().error(TAG, "UncaughtException threadName is " + threadName, throwable);
            Handler handler = sHandlers.get(mHandlerName);
            // Checking the looper's thread keeps a dying thread from evicting a newer handler
            // already registered under the same name. The two-argument remove deletes the entry
            // only if it still maps to this handler.
            if (handler != null && handler.getLooper().getThread() == thread) {
                sHandlers.remove(mHandlerName, handler);
            }
        }
    }


    private static final class ThreadHelperHolder {
        private static final ActThreadHelper INSTANCE = new ActThreadHelper();
    }

}
