// Stand-in for the host's UEP mining event: a request to the host's content analysis (which scenes of
// which page to mine), built with a Builder and emitted to the UEP event bus stand-in, which records it.
package com.alipay.mobile.uep.event;

import com.alipay.mobile.uep.UEP;

import java.util.Map;

public class UEPMiningEvent {
    public long timestamp;
    public String appId;
    public String appName;
    public String version;
    public String url;
    public String timing;
    public Map<String, String> params;
    public String[] scenes;
    public Map<String, String> sceneMap;
    public Map scopes;
    public int maxTextLength;
    public boolean dataFormated;
    public boolean mainPage;
    public boolean mainProcess;
    public String dataType;

    public static class Builder {
        private final UEPMiningEvent event = new UEPMiningEvent();

        public Builder(long timestamp) {
            event.timestamp = timestamp;
        }

        public Builder appId(String v) {
            event.appId = v;
            return this;
        }

        public Builder appName(String v) {
            event.appName = v;
            return this;
        }

        public Builder version(String v) {
            event.version = v;
            return this;
        }

        public Builder url(String v) {
            event.url = v;
            return this;
        }

        public Builder timing(String v) {
            event.timing = v;
            return this;
        }

        public Builder params(Map<String, String> v) {
            event.params = v;
            return this;
        }

        public Builder scenes(String[] v) {
            event.scenes = v;
            return this;
        }

        public Builder sceneMap(Map<String, String> v) {
            event.sceneMap = v;
            return this;
        }

        public Builder scopes(Map v) {
            event.scopes = v;
            return this;
        }

        public Builder maxTextLength(int v) {
            event.maxTextLength = v;
            return this;
        }

        public Builder dataFormated(boolean v) {
            event.dataFormated = v;
            return this;
        }

        public Builder mainPage(boolean v) {
            event.mainPage = v;
            return this;
        }

        public Builder mainProcess(boolean v) {
            event.mainProcess = v;
            return this;
        }

        public Builder dataType(String v) {
            event.dataType = v;
            return this;
        }

        public void emit() {
            UEP.emit(event);
        }
    }
}
