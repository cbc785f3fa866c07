package com.alipay.mobileaix.edgemining.miniuse.screenshot.imageStrategies;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Arrays;
import java.util.List;

/** Chooses how a snapshot is carried, from the image config's dataType and whether the caller is cross-platform. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ImageProcessingStrategyFactory {
    private static final String TAG = "[MA_EM]ImageProcessingStrategyFactory";

    private static final List<IImageProcessingStrategy> STRATEGIES = Arrays.<IImageProcessingStrategy>asList(
            new RawImageStrategy(), new UrlStrategy(), new Base64Strategy());

    /** The first strategy that matches; an unknown dataType falls back to the raw bitmap (base64 for cross-platform). */
    public static IImageProcessingStrategy getStrategy(String dataType, boolean isTecla) {
        for (IImageProcessingStrategy strategy : STRATEGIES) {
            if (strategy.matches(dataType, isTecla)) {
                return strategy;
            }
        }
        LoggerFactory.getTraceLogger().info(TAG, "no strategy for " + dataType + ", tecla: " + isTecla);
        return isTecla ? STRATEGIES.get(2) : STRATEGIES.get(0);
    }
}
