package com.alipay.mobileaix.edgemining.segment;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.regex.Pattern;

/**
 * Character classes of the HMM segmenter.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class SegmentUtil {
    /** Runs that are not Chinese are cut into decimal numbers and letter/digit runs; the rest stays between them. */
    public static Pattern reSkip = Pattern.compile("(\\d+\\.\\d+|[a-zA-Z0-9]+)");

    public static boolean isChineseLetter(char ch) {
        return ch >= 0x4E00 && ch <= 0x9FA5;
    }
}
