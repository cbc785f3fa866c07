package com.alipay.mobileaix.edgemining.miniuse.bean;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;
import java.util.Map;

/**
 * How the snapshot is taken and carried: output height or scale, format and quality, the transmit strategy
 * (dataType: raw, url, base64), the upload biz key, views to leave out (by tag), and whether app state is
 * fetched first (attachContext). Filled by fastjson from the request's image config map.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEdgeMiningImageConfig {
    private boolean attachContext;
    private String format;
    private double quality;
    private int height;
    private double scale;
    private String dataType;
    private String aftsBizKey;
    private Map<String, Object> ext;
    private List<String> viewTagBlackList;

    public boolean isAttachContext() {
        return attachContext;
    }

    public void setAttachContext(boolean attachContext) {
        this.attachContext = attachContext;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public double getQuality() {
        return quality;
    }

    public void setQuality(double quality) {
        this.quality = quality;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getAftsBizKey() {
        return aftsBizKey;
    }

    public void setAftsBizKey(String aftsBizKey) {
        this.aftsBizKey = aftsBizKey;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public List<String> getViewTagBlackList() {
        return viewTagBlackList;
    }

    public void setViewTagBlackList(List<String> viewTagBlackList) {
        this.viewTagBlackList = viewTagBlackList;
    }
}
