/*
 * Holds the task manager, output format, AFTS business key and quality that image strategies read
 * while handling a screenshot. The values are set once in the constructor, and there are no
 * setters, so a context stays fixed for the screenshot it was built for.
 */
package com.alipay.mobileaix.edgemining.miniuse.screenshot.imageStrategies;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.MAEMTaskManager;

/**
 * 图片处理上下文，封装处理过程中需要的参数
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ImageProcessingContext {
    private MAEMTaskManager taskManager;
    private String format;
    /**
     * UrlStrategy passes this key both to the upload and to URL building, so the stored object and
     * the resulting URL use the same key.
     */
    private String aftsBizKey;
    private double quality;

    public ImageProcessingContext(MAEMTaskManager taskManager, String format, String aftsBizKey, double quality) {
        this.taskManager = taskManager;
        this.format = format;
        this.aftsBizKey = aftsBizKey;
        this.quality = quality;
    }

    public MAEMTaskManager getTaskManager() {
        return taskManager;
    }

    public String getFormat() {
        return format;
    }

    public String getAftsBizKey() {
        return aftsBizKey;
    }

    public double getQuality() {
        return quality;
    }
}
