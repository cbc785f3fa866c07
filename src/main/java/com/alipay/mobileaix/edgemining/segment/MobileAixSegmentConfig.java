package com.alipay.mobileaix.edgemining.segment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.SwitchConfigUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Switches of the native segmentation engine, read from the host config key {@link #CONFIG_KEY} (JSON).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MobileAixSegmentConfig {
    private static final String TAG = "MobileAixSegmentConfig";
    public static final String CONFIG_KEY = "mobileaix_segment_config";
    private static final int DEFAULT_MAX_SENTENCE_LENGTH = 1000;
    private static final MobileAixSegmentConfig INSTANCE = new MobileAixSegmentConfig();

    public static MobileAixSegmentConfig getInstance() {
        return INSTANCE;
    }

    private JSONObject getConfig() {
        String value = SwitchConfigUtils.getConfigValue(CONFIG_KEY);
        if (!TextUtils.isEmpty(value)) {
            try {
                return JSONObject.parseObject(value);
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error(TAG, "config parse error", t);
            }
        }
        return new JSONObject();
    }

    /** True turns off the native engine's double-array trie. */
    public boolean isDAOptTrieDegrade() {
        Boolean value = getConfig().getBoolean("daOptTrieDegrade");
        return value != null && value;
    }

    /** Longest sentence handed to the native engine; longer ones are cut to this length. */
    public int maxSegSentenceLength() {
        Integer value = getConfig().getInteger("maxSegSentenceLength");
        return value != null && value > 0 ? value : DEFAULT_MAX_SENTENCE_LENGTH;
    }

    /** True reads the dictionary files as streams instead of memory-mapping them. */
    public boolean isMMapDegrade() {
        Boolean value = getConfig().getBoolean("mmapDegrade");
        return value != null && value;
    }
}
