// Stand-in for the host's async executor: a real scheduled thread pool.
package com.alipay.mobile.quinox.asynctask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AsyncTaskExecutor {
    private static final AsyncTaskExecutor INSTANCE = new AsyncTaskExecutor();
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);

    public static AsyncTaskExecutor getInstance() {
        return INSTANCE;
    }

    public ScheduledFuture<?> schedule(Runnable task, String name, long delay, TimeUnit unit) {
        return scheduler.schedule(task, delay, unit);
    }
}
