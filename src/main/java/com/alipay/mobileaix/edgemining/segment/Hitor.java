package com.alipay.mobileaix.edgemining.segment;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Result of matching a span against the trie: a whole word, a prefix of longer words, both or neither.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class Hitor {
    private static final int MATCH = 0x00000001;
    private static final int PREFIX = 0x00000010;
    private int state = 0;

    public boolean isMatch() {
        return (state & MATCH) > 0;
    }

    public boolean isPrefix() {
        return (state & PREFIX) > 0;
    }

    void setMatch() {
        state |= MATCH;
    }

    void setPrefix() {
        state |= PREFIX;
    }
}
