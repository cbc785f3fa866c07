/*
 * Selects cache subfolders to delete after a new download, accepting a path only when it contains,
 * as a plain substring, neither the new version nor the version cached before.
 */
package com.alipay.mobileaix.edgemining.segment.download;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;
import java.io.FileFilter;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", Product = "端内容理解", ExportJarName = "unknown", Level = "base-component")
public class CacheDirFilter implements FileFilter {
  final CacheDownloadCallback callback;

  public CacheDirFilter(CacheDownloadCallback callback) {
    this.callback = callback;
  }

  @Override
  public boolean accept(File file) {
    // With no earlier version recorded only the new version is kept, e.g. new version 1.2 accepts
    // .../key/1.1 and rejects .../key/1.2.
    if (TextUtils.isEmpty(callback.cacheFile.mCacheVersion)) {
      return !file.getPath().contains(callback.version);
    } else {
      return !(file.getPath().contains(callback.cacheFile.mCacheVersion)
          || file.getPath().contains(callback.version));
    }
  }
}
