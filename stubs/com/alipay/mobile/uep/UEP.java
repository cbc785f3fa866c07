// Stand-in for the host's UEP (user behaviour) event bus: numbers page tokens in the order it sees them,
// keeps a session id, and records the mining events emitted to it for the host's listeners.
package com.alipay.mobile.uep;

import com.alipay.mobile.uep.event.UEPMiningEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UEP {
    private static final DataCenter DATA_CENTER = new DataCenter();
    private static final List<UEPMiningEvent> MINING_EVENTS = new CopyOnWriteArrayList<UEPMiningEvent>();

    public static DataCenter getDataCenter() {
        return DATA_CENTER;
    }

    /** Called by UEPMiningEvent.Builder.emit(). */
    public static void emit(UEPMiningEvent event) {
        MINING_EVENTS.add(event);
    }

    /** Host side: the mining events emitted so far. */
    public static List<UEPMiningEvent> getMiningEvents() {
        return new ArrayList<UEPMiningEvent>(MINING_EVENTS);
    }

    public static class DataCenter {
        private final Map<String, String> tokenSeq = new ConcurrentHashMap<String, String>();
        private final String sessionId = UUID.randomUUID().toString();
        private volatile String currentPageSeq = "";

        /** The sequence number of a page token, given in the order tokens are first seen. */
        public synchronized String getPageTokenSeq(String pageToken) {
            if (pageToken == null) {
                return "";
            }
            String seq = tokenSeq.get(pageToken);
            if (seq == null) {
                seq = String.valueOf(tokenSeq.size() + 1);
                tokenSeq.put(pageToken, seq);
            }
            currentPageSeq = seq;
            return seq;
        }

        public String getCurrentPageSeq() {
            return currentPageSeq;
        }

        public String getSessionId() {
            return sessionId;
        }
    }
}
