/*
 * Reads a whole file into a String for the segment code, returning an empty string instead of
 * throwing when the path is empty, the file is missing, the file is 10 MB or larger, or any error
 * occurs. The stream is closed in the finally block, and the read time and size are logged on
 * success.
 */
package com.alipay.mobileaix.edgemining.segment;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", Product = "端内容理解", ExportJarName = "unknown", Level = "base-component")
public class Util {
  private static final String TAG = "SegmentManagerUtil";

  public static String readStringFromFile(String filePath) {
    // get file, assert file exist
    if (TextUtils.isEmpty(filePath)) {
      return "";
    }
    InputStream inputStream = null;
    long start = System.currentTimeMillis();
    try {
      File file = new File(filePath);
      if (!file.exists()) {
        return "";
      }
      inputStream = new FileInputStream(file);
      int fileSize = inputStream.available();
      // 10 * 1024 * 1024 is 10485760 bytes, so a file of exactly that size is already refused; the
      // size comes from available() on the freshly opened stream.
      if (fileSize >= 10 * 1024 * 1024) {
        LoggerFactory.getTraceLogger().error(TAG, filePath + " size more than 10M,forbidden");
        return "";
      }
      byte[] fileBytes = new byte[fileSize];
      inputStream.read(fileBytes);
      // The bytes are decoded with the platform default charset.
      String result = new String(fileBytes);
      LoggerFactory.getTraceLogger().info(TAG, "readStringFromFile:" + filePath + ",cost:" + (System.currentTimeMillis() - start) + ",filesize:" + fileSize);
      return result;
    } catch (Throwable e) {
      LoggerFactory.getTraceLogger().error(TAG, e);
      return "";
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Throwable e) {
          LoggerFactory.getTraceLogger().error(TAG, "", e);
        }
      }
    }
  }
}
