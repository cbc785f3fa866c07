/*
 * Holds the options of one page data request. They are set only through Builder and read through
 * getters, since the class has no setters. Builder writes straight into one config instance, and
 * build returns that same instance. As a result, calling build twice yields the same object, and
 * Builder calls made after build change the config already returned. Fields left unset keep Java
 * defaults: dataType 0 (so hasFlag finds no part), booleans false and references null.
 */
package com.alipay.mobileaix.edgemining.miniuse.bean;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * What a page data request collects: dataType bits (MAEMPageDataType), the image config (map or typed form),
 * the Appx DOM scope, the mini-use page node, the caller's context (sessionId) and extra options
 * (miniUseMode, fullDomReturnAsAftsId, fullDomAftsBizKey).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEdgeMiningPageDataConfig {
    /**
     * A bit set of MAEMPageDataType flags. For example, 1 | 8 = 9 asks for the Appx and image
     * parts.
     */
    private int dataType;
    private Map<String, Object> appxDomContentScope;
    private boolean onScreen;
    private boolean concurrent;
    private String pageNodeId;
    /**
     * The image options come in two forms, this raw map and the typed imageInfoConfig. Each is
     * stored as given, and neither is derived from the other here.
     */
    private Map<String, Object> imageConfig;
    private MAEdgeMiningImageConfig imageInfoConfig;
    private Map<String, Object> context;
    /**
     * Extra options as a fastjson JSONObject; this is null unless the Builder set it.
     */
    private JSONObject extraConfig;

    public static Builder builder() {
        return new Builder();
    }

    public int getDataType() {
        return dataType;
    }

    public Map<String, Object> getAppxDomContentScope() {
        return appxDomContentScope;
    }

    public boolean isOnScreen() {
        return onScreen;
    }

    public boolean isConcurrent() {
        return concurrent;
    }

    public String getPageNodeId() {
        return pageNodeId;
    }

    public Map<String, Object> getImageConfig() {
        return imageConfig;
    }

    public MAEdgeMiningImageConfig getImageInfoConfig() {
        return imageInfoConfig;
    }

    public Map<String, Object> getContext() {
        return context;
    }

    public JSONObject getExtraConfig() {
        return extraConfig;
    }

    @Override
    public String toString() {
        // Prints every field. imageInfoConfig appears as Object's default text, because
        // MAEdgeMiningImageConfig does not override toString.
        return "MAEdgeMiningPageDataConfig{dataType=" + dataType + ", appxDomContentScope=" + appxDomContentScope
                + ", onScreen=" + onScreen + ", concurrent=" + concurrent + ", pageNodeId='" + pageNodeId + "'"
                + ", imageConfig=" + imageConfig + ", imageInfoConfig=" + imageInfoConfig + ", context=" + context
                + ", extraConfig=" + extraConfig + "}";
    }

    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public static class Builder {
        /**
         * The single instance that every Builder call writes to and that build returns.
         */
        private final MAEdgeMiningPageDataConfig config = new MAEdgeMiningPageDataConfig();

        public Builder dataType(int dataType) {
            config.dataType = dataType;
            return this;
        }

        public Builder appxDomContentScope(Map<String, Object> appxDomContentScope) {
            config.appxDomContentScope = appxDomContentScope;
            return this;
        }

        public Builder onScreen(boolean onScreen) {
            config.onScreen = onScreen;
            return this;
        }

        public Builder concurrent(boolean concurrent) {
            config.concurrent = concurrent;
            return this;
        }

        public Builder pageNodeId(String pageNodeId) {
            config.pageNodeId = pageNodeId;
            return this;
        }

        public Builder imageConfig(Map<String, Object> imageConfig) {
            config.imageConfig = imageConfig;
            return this;
        }

        public Builder imageInfoConfig(MAEdgeMiningImageConfig imageInfoConfig) {
            config.imageInfoConfig = imageInfoConfig;
            return this;
        }

        public Builder context(Map<String, Object> context) {
            config.context = context;
            return this;
        }

        public Builder extraConfig(JSONObject extraConfig) {
            config.extraConfig = extraConfig;
            return this;
        }

        /**
         * Returns the shared instance itself, not a copy.
         */
        public MAEdgeMiningPageDataConfig build() {
            return config;
        }
    }
}
