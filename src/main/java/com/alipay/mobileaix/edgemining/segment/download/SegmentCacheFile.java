/*
 * Manages one locally cached file whose version, MD5 values and download URL come from a remote
 * JSON config entry. isReady checks the cached file against the stored MD5, then
 * updateFileIfNeeded starts a download either unconditionally or when the config version is newer.
 * CacheDownloadCallback later unzips the result into getCachePath(version) and updates the
 * preferences the constructor reads. Instances share a static map of per-key locks, so a check and
 * an unzip for the same key do not overlap while a lock is registered.
 */
package com.alipay.mobileaix.edgemining.segment.download;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.helper.VersionUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.quinox.security.Md5Verifier;
import com.alipay.mobileaix.edgemining.segment.MobileAixSegmentManager;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", Product = "端内容理解", ExportJarName = "unknown", Level = "base-component")
public class SegmentCacheFile {
  private String mCacheFileName;
  String mConfigKey;
  /**
   * mCacheVersion and mCacheMd5 are read from preferences only in the constructor, so an instance
   * keeps the version it saw when created, even after a newer download is unzipped.
   */
  String mCacheVersion;
  private String mCacheMd5;
  private String mConfig;
  String mSpVersionKey;
  String mSpMd5Key;
  String mSpProcessedMd5Key;

  SharedPreferences uakSp;

  static final String PATH = LauncherApplicationAgent.getInstance().getCacheDir().getPath()
      + File.separator + "MobileAixSegment" + File.separator + "download_file";

  private static Map<String, ReentrantLock> sFileLocks = new ConcurrentHashMap<String, ReentrantLock>();

  public SegmentCacheFile(String cacheFileName, String configKey) {
    mCacheFileName = cacheFileName;
    mConfigKey = configKey;
    mSpVersionKey = mConfigKey + "_version";
    mSpMd5Key = mConfigKey + "_md5";
    mSpProcessedMd5Key = mConfigKey + "_processedMd5";
    uakSp = LauncherApplicationAgent.getInstance().getSharedPreferences("uak_cloud_module", 0);
    mCacheVersion = uakSp.getString(mSpVersionKey, "");
    // A file named uak_content is verified against the stored content MD5, and any other file
    // against the processed MD5.
    mCacheMd5 = isUakContent() ? uakSp.getString(mSpMd5Key, "") : uakSp.getString(mSpProcessedMd5Key, "");
  }

  private String getConfig(String configKey, String filePath) {
    // Only a non-empty config value is cached, so an empty result is fetched again on the next
    // call.
    if (mConfig == null) {
      String configVal = H5Utils.getConfigByConfigService(configKey);
      if (!TextUtils.isEmpty(configVal)) {
        mConfig = configVal;
      }
    }
    return mConfig;
  }

  private void updateFileIfNeeded(boolean hasCheckVersion) {
    String configStr = getConfig(mConfigKey, "");
    if (!TextUtils.isEmpty(configStr)) {
      JSONObject configJson = JSONObject.parseObject(configStr);
      String version = configJson.getString("version");
      String md5 = configJson.getString("md5");
      String cloudContentMd5 = configJson.getString("cloudContentMd5");
      String cloudProcessedMd5 = configJson.getString("cloudProcessedMd5");
      // create a lock for this config before a forced download
      if (!hasCheckVersion && sFileLocks.get(mConfigKey) == null) {
        sFileLocks.put(mConfigKey, new ReentrantLock());
      }
      // update file if not verified or the cached version is older
      if (!hasCheckVersion || VersionUtils.compareVersion(mCacheVersion, version) < 0) {
        String downloadUrl = configJson.getString("download_url");
        DownLoadFileUtils.downLoadFile(mConfigKey, downloadUrl,version, new CacheDownloadCallback(this, md5, version, cloudContentMd5, cloudProcessedMd5));
      }
    }
  }

  public boolean isReady(boolean needAsync) {
    //建议考虑每次isReady都做md5校验。开发者自行考虑md5校验成功下次直接返回ready的逻辑
    String configStr = getConfig(mConfigKey, "");
    if (TextUtils.isEmpty(configStr)) {
      // Without any config there is nothing to download: synchronous callers are told the file is
      // ready, asynchronous callers that it is not.
      return !needAsync;
    }
    boolean isReady = false;
    boolean hasCheckMd5 = true;
    boolean isLock = lock(true);
    // If the lock is held elsewhere, such as during an unzip, the method returns false with no
    // check and no update.
    if (isLock) {
      try {
        File cacheFile = getCacheFile();
        if (cacheFile != null && cacheFile.exists()) {
          String cacheFileMd5 = Md5Verifier.genFileMd5sum(cacheFile);
          // An empty stored MD5 skips the comparison, so any existing file counts as ready.
          if (!TextUtils.isEmpty(mCacheMd5) && !TextUtils.equals(mCacheMd5, cacheFileMd5)) {
            cacheFile.delete();
            LoggerFactory.getTraceLogger().info(MobileAixSegmentManager.TAG, "md5 verify fail:" + cacheFile.getPath());
            hasCheckMd5 = false;
          } else {
            isReady = true;
          }
        } else {
          hasCheckMd5 = false;
        }
      } catch (Throwable e) {
        // On failure the lock is released and a download is forced before the error is rethrown.
        unLock();
        updateFileIfNeeded(false);
        throw e;
      }
      unLock();
      updateFileIfNeeded(hasCheckMd5);
    }
    return isReady;
  }

  public boolean isUseCommonHmm() {
    String configStr = getConfig(mConfigKey, "");
    if (TextUtils.isEmpty(configStr)) {
      return true;
    }
    JSONObject configJson = JSONObject.parseObject(configStr);
    boolean useHmm = true;
    if (configJson.containsKey("use_common_hmm")) {
      useHmm = configJson.getBoolean("use_common_hmm");
    }
    return useHmm;
  }

  public String getVersion() {
    File cacheFile = getCacheFile();
    if (cacheFile.exists()) {
      return mCacheVersion;
    }
    return "";
  }

  private boolean isUakContent() {
    return TextUtils.equals("uak_content", mCacheFileName);
  }

  final boolean lock(boolean tryLock) {
    ReentrantLock fileLock = sFileLocks.get(mConfigKey);
    if (fileLock == null) {
      // With no lock registered for the key, callers proceed as if they held it.
      return true;
    }
    if (tryLock) {
      return fileLock.tryLock();
    } else {
      fileLock.lock();
      return true;
    }
  }

  final void unLock() {
    ReentrantLock fileLock = sFileLocks.get(mConfigKey);
    if (fileLock != null && fileLock.isHeldByCurrentThread()) {
      fileLock.unlock();
    }
  }

  final void removeLock() {
    sFileLocks.remove(mConfigKey);
  }

  public File getCacheFile() {
    String filePath = getCachePath(mCacheVersion) + File.separator + mCacheFileName;
    return new File(filePath);
  }

  final String getCachePath(String version) {
    // For key seg and version 1.0 this gives PATH, two separators, then seg/1.0, and getCacheFile
    // appends the file name below that.
    return PATH + File.separator + File.separator + mConfigKey + File.separator + version;
  }
}
