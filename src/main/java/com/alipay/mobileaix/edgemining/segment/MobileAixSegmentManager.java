package com.alipay.mobileaix.edgemining.segment;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Names shared by the native segmentation engine and its file cache.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MobileAixSegmentManager {
    public static final String TAG = "MobileAixSegmentManager";
    /** Scene of the common dictionaries: config keys BASE_DICT_DEFAULT, HMM_DEFAULT, USER_DICT_DEFAULT. */
    public static final String DEFAULT_SCENE_CODE = "DEFAULT";
}
