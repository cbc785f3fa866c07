package com.alipay.mobileaix.edgemining.segment;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Back-pointer of the Viterbi path: a state and the node of the previous character.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class CharNode {
    public Character value;
    public CharNode parent;

    public CharNode(Character value, CharNode parent) {
        this.value = value;
        this.parent = parent;
    }
}
