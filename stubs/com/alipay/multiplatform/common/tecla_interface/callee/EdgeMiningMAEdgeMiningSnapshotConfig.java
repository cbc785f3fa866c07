// Stand-in for the host's cross-platform snapshot config.
package com.alipay.multiplatform.common.tecla_interface.callee;

public class EdgeMiningMAEdgeMiningSnapshotConfig {
    private boolean attachContext;
    private String format;
    private double quality;
    private double height;
    private double scale;
    private String dataType;
    private String aftsBizKey;
    private String ext;

    public boolean getAttachContext() {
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

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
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

    /** JSON text. */
    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
