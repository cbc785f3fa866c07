// Stand-in for the host's edge-model agent: records each trigger request (task id, result id, data) and
// hands it to a listener the host (a test, the example) sets, which plays the model's answer.
package com.alipay.mobile.edgeagent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EdgeModelAgent {
    /** One trigger request as the module made it. */
    public static class Request {
        public final String taskId;
        public final String resultId;
        public final Map<String, Object> data;
        public final boolean sync;

        Request(String taskId, String resultId, Map<String, Object> data, boolean sync) {
            this.taskId = taskId;
            this.resultId = resultId;
            this.data = data;
            this.sync = sync;
        }
    }

    /** Host side: told of each request; may answer it the way the host delivers model results. */
    public interface Listener {
        void onTrigger(Request request);
    }

    private static final EdgeModelAgent INSTANCE = new EdgeModelAgent();
    private final List<Request> requests = new ArrayList<Request>();
    private volatile Listener listener;

    public static EdgeModelAgent getInstance() {
        return INSTANCE;
    }

    public void triggerAsync(String taskId, String resultId, Map data) {
        record(new Request(taskId, resultId, data, false));
    }

    public void triggerSync(String taskId, Map data) {
        record(new Request(taskId, null, data, true));
    }

    @SuppressWarnings("unchecked")
    private void record(Request request) {
        synchronized (requests) {
            requests.add(request);
        }
        Listener l = listener;
        if (l != null) {
            l.onTrigger(request);
        }
    }

    /** Host side: the requests made so far, oldest first. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    /** Host side: forgets the recorded requests. */
    public void clear() {
        synchronized (requests) {
            requests.clear();
        }
    }

    /** Host side: sets (or, with null, removes) the listener that plays the model. */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
