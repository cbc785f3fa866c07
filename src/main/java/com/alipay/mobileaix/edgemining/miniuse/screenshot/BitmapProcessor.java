/*
 * Static helpers for the snapshot path that scale a Bitmap, encode it to bytes in a chosen format,
 * turn those bytes into a Base64 string and release the bitmap. The bitmap helpers treat null or
 * recycled input as nothing to do: they return null or skip the work. bitmapToBase64 returns an
 * empty string for null or empty bytes.
 */
package com.alipay.mobileaix.edgemining.miniuse.screenshot;

import android.graphics.Bitmap;
import android.util.Base64;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.ByteArrayOutputStream;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class BitmapProcessor {

    private static final String TAG = "[MA_EM][snapshot]" + BitmapProcessor.class.getSimpleName();

    /**
     * If scaling throws, the original bitmap is returned instead of null. Callers must therefore
     * be ready to get the unscaled image back and must not treat the result and the original as
     * two separate bitmaps when recycling.
     */
    public static Bitmap resize(Bitmap originBitmap, int targetWidth, int targetHeight, boolean filter) {
        if (originBitmap == null || originBitmap.isRecycled()) {
            return null;
        }

        try {
            return Bitmap.createScaledBitmap(originBitmap, targetWidth, targetHeight, filter);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "resize failed: " + e.getMessage());
            return originBitmap;
        }
    }

    /**
     * quality goes straight to Bitmap.compress, which expects 0 to 100 and ignores it for PNG. The
     * byte array is taken before the stream is closed.
     */
    public static byte[] compress(Bitmap bitmap, String format, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        Bitmap.CompressFormat compressFormat = getCompressFormat(format);
        bitmap.compress(compressFormat, quality, stream);

        byte[] imageBytes = stream.toByteArray();

        LoggerFactory.getTraceLogger().info(TAG, "Compressed image size: " + stream.size());

        try {
            stream.close();
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "Close stream error: " + e.getMessage());
        }
        return imageBytes;
    }

    public static String bitmapToBase64(byte[] data) {
        // Null or zero-length input gives "" rather than null. NO_WRAP keeps the encoded text on
        // one line with no line breaks.
        return data != null && data.length >= 1 ? Base64.encodeToString(data, Base64.NO_WRAP) : "";
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Matching ignores case: "PNG" gives PNG and "WebP" gives WEBP. Null, "jpg" and any other
     * string fall back to JPEG.
     */
    private static Bitmap.CompressFormat getCompressFormat(String format) {
        if (format == null) {
            return Bitmap.CompressFormat.JPEG;
        }

        switch (format.toLowerCase()) {
            case "png":
                return Bitmap.CompressFormat.PNG;
            case "webp":
                return Bitmap.CompressFormat.WEBP;
            default:
                return Bitmap.CompressFormat.JPEG;
        }
    }

}
