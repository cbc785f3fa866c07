package com.alipay.mobileaix.edgemining.segment;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * A key with its score: a route's word end, or a Viterbi predecessor state.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class Pair<K> {
    public K key;
    public Float freq;

    public Pair(K key, Float freq) {
        this.key = key;
        this.freq = freq;
    }
}
