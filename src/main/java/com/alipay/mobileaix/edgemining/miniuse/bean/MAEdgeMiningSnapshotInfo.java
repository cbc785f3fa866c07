/*
 * Describes one taken snapshot as plain mutable fields. MAEdgeMiningCallback.toSourceData turns it
 * into a "snapshot" map only when snapshotType is non-null. In that map, width, height, scale and
 * quality are always written, as 0 when unset. Every other field is written only when it is
 * non-null.
 */
package com.alipay.mobileaix.edgemining.miniuse.bean;

import android.graphics.Bitmap;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * A taken snapshot: its size and scale, how it was taken, and the image in the carried form (Bitmap, URL,
 * file id or base64 text).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEdgeMiningSnapshotInfo {
    private int width;
    private int height;
    private double scale;
    /**
     * This is the gate for toSourceData: a null type drops the whole snapshot from the map even
     * when an image field is set.
     */
    private String snapshotType;
    private String format;
    private double quality;
    /**
     * The carrying form as a string, the same kind of value as MAEdgeMiningImageConfig.dataType.
     * It is not the int bit set of MAEdgeMiningPageDataConfig.dataType.
     */
    private String dataType;
    private String aftsBizKey;
    /**
     * toSourceData puts this Bitmap object itself into the map, so a reader of the map holds the
     * same bitmap.
     */
    private Bitmap image;
    /**
     * The image may be carried in more than one of these forms at once, and toSourceData copies
     * each one that is non-null.
     */
    private String imageUrl;
    private String imageId;
    private String imageBase64;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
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

    public String getSnapshotType() {
        return snapshotType;
    }

    public void setSnapshotType(String snapshotType) {
        this.snapshotType = snapshotType;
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

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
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

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }
}
