// Stand-in for the host's cross-platform snapshot info type.
package com.alipay.multiplatform.common.tecla_interface.callee;

public class EdgeMiningMAEdgeMiningSnapshotInfo {
    private double width;
    private double height;
    private double scale;
    private String imageUrl;
    private String imageId;
    private String image;
    private double quality;
    private String format;
    private String aftsBizKey;
    private String dataType;

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getQuality() {
        return quality;
    }

    public void setQuality(double quality) {
        this.quality = quality;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getAftsBizKey() {
        return aftsBizKey;
    }

    public void setAftsBizKey(String aftsBizKey) {
        this.aftsBizKey = aftsBizKey;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
