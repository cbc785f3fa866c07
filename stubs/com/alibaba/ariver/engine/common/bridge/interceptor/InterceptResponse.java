// Stand-in for the host container's JSAPI answer as interceptors see it: the JSAPI name and the JSON content.
package com.alibaba.ariver.engine.common.bridge.interceptor;

import com.alibaba.fastjson.JSONObject;

public class InterceptResponse {
    private final String name;
    private final JSONObject content;

    public InterceptResponse(String name, JSONObject content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public JSONObject getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "InterceptResponse{name=" + name + ", content=" + (content == null ? null : content.toJSONString()) + "}";
    }

    public static class Builder {
        private String name;
        private JSONObject content;

        public static Builder create() {
            return new Builder();
        }

        public Builder copy(InterceptResponse response) {
            if (response != null) {
                name = response.getName();
                content = response.getContent();
            }
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setContent(JSONObject content) {
            this.content = content;
            return this;
        }

        public InterceptResponse build() {
            return new InterceptResponse(name, content);
        }
    }
}
