/*
 * Handles a finished download of a segment package. It checks the archive's MD5 against the
 * expected one, then, holding the config's file lock, unzips the archive into the versioned cache
 * folder. It records the version and both content MD5s in shared preferences and deletes the other
 * version folders under the config key. Errors are ignored.
 */
package com.alipay.mobileaix.edgemining.segment.download;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.quinox.security.Md5Verifier;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.multiplatform.phone.ariver_api.api.ResourceContextCompService;

import java.io.File;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", Product = "端内容理解", ExportJarName = "unknown", Level = "base-component")
public class CacheDownloadCallback implements DownLoadCallBack {
  final String md5;
  final SegmentCacheFile cacheFile;
  final String version;
  final String contentMd5;
  final String processedMd5;

  public CacheDownloadCallback(SegmentCacheFile cacheFile, String md5, String version, String contentMd5, String processedMd5) {
    this.cacheFile = cacheFile;
    this.md5 = md5;
    this.version = version;
    this.contentMd5 = contentMd5;
    this.processedMd5 = processedMd5;
  }

  @Override
  public void onSuccess(String filePath) {
    String zipMd5 = Md5Verifier.genFileMd5sum(new File(filePath));
    // A missing or mismatched MD5 stops here, before any lock is taken, so the current cache and
    // stored preferences stay as they were.
    if (TextUtils.isEmpty(zipMd5) || !TextUtils.equals(zipMd5, md5)) {
      return;
    }
    // This is a blocking acquire, so a concurrent isReady, which only tries the lock, returns not
    // ready instead of reading a half-unzipped folder.
    cacheFile.lock(false);
    try {
      ResourceContextCompService compService = ComponentService.get(ResourceContextCompService.class);
      boolean unzip = compService.unZip(filePath, cacheFile.getCachePath(version));
      if (unzip) {
        cacheFile.uakSp.edit().putString(cacheFile.mSpVersionKey, version).commit();
        cacheFile.uakSp.edit().putString(cacheFile.mSpMd5Key, contentMd5).commit();
        cacheFile.uakSp.edit().putString(cacheFile.mSpProcessedMd5Key, processedMd5).commit();

        String oldCachePath = SegmentCacheFile.PATH + File.separator + cacheFile.mConfigKey;
        File oldCacheFolder = new File(oldCachePath);
        if (oldCacheFolder.exists()) {
          File[] subs = oldCacheFolder.listFiles(new CacheDirFilter(this));
          if (subs != null) {
            for (File oldSub : subs) {
              FileUtil.deleteFiles(oldSub);
            }
          }
        }
      }
    } finally {
      cacheFile.unLock();
      // Removing the lock from the shared map makes later lock calls for this key return true
      // without locking, until a forced update registers a new one.
      cacheFile.removeLock();
    }
  }

  @Override
  public void onError() {

  }
}
