/*
 * Defines the bit flags that a request's dataType combines and tests for one of them. For example,
 * APPX | IMAGE is 9, and hasFlag(9, NATIVE) is false because 9 & 4 is 0.
 */
package com.alipay.mobileaix.edgemining.miniuse.bean;

import com.alipay.mobile.framework.MpaasClassInfo;

/** The bits of a page data request's dataType. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEMPageDataType {
    public static final int APPX = 1;
    public static final int MINI_USE = 2;
    public static final int NATIVE = 4;
    public static final int IMAGE = 8;
    public static final int FULL_DOM = 0x10;

    public static boolean hasFlag(int dataType, int flag) {
        return (dataType & flag) != 0;
    }
}
