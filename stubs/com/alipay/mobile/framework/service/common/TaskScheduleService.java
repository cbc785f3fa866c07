// Stand-in for the host's task scheduler: real executors, one pool per schedule type and an ordered
// (single-thread per key) executor.
package com.alipay.mobile.framework.service.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskScheduleService {
    public enum ScheduleType {
        NORMAL, RPC
    }

    private final Map<ScheduleType, ThreadPoolExecutor> executors = new ConcurrentHashMap<ScheduleType, ThreadPoolExecutor>();
    private final OrderedExecutor orderedExecutor = new OrderedExecutor();

    public ThreadPoolExecutor acquireExecutor(ScheduleType type) {
        ThreadPoolExecutor executor = executors.get(type);
        if (executor == null) {
            synchronized (this) {
                executor = executors.get(type);
                if (executor == null) {
                    executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
                    executors.put(type, executor);
                }
            }
        }
        return executor;
    }

    public OrderedExecutor acquireOrderedExecutor() {
        return orderedExecutor;
    }

    public static class OrderedExecutor {
        private final Map<String, ExecutorService> lanes = new ConcurrentHashMap<String, ExecutorService>();

        public synchronized void submit(String key, Runnable task) {
            ExecutorService lane = lanes.get(key);
            if (lane == null) {
                lane = Executors.newSingleThreadExecutor();
                lanes.put(key, lane);
            }
            lane.execute(task);
        }
    }
}
