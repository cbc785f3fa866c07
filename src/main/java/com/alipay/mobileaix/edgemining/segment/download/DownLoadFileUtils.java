/*
 * Downloads a segmentation file by cloud id through the host's multimedia file service into a
 * fixed cache folder. The outcome goes to the caller's callback: onError at once when the service
 * is missing or setting up the request throws, otherwise through the DownloadFileCallback given to
 * the service.
 */
package com.alipay.mobileaix.edgemining.segment.download;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaFileService;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;

/**
 * Downloads a segmentation file through the host's multimedia file service.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class DownLoadFileUtils {
    public static String TAG = "DownLoadFileUtils";
    private static final String DOWNLOAD_DIR = "MobileAixSegment" + File.separator + "download_tmp";

    /** Saves url to the cache as <fileBizKey>_<version>.zip and tells cb where it is. */
    public static void downLoadFile(String fileBizKey, String url, String version, DownLoadCallBack cb) {
        try {
            MultimediaFileService fileService = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(MultimediaFileService.class.getName());
            if (fileService == null) {
                LoggerFactory.getTraceLogger().error(TAG, "no MultimediaFileService");
                if (cb != null) {
                    cb.onError();
                }
                return;
            }
            APFileReq req = new APFileReq();
            req.setCloudId(url);
            // For fileBizKey "base" and version "2", the file lands at
            // <cacheDir>/MobileAixSegment/download_tmp/base_2.zip, so each key and version gets
            // its own file.
            req.setSavePath(LauncherApplicationAgent.getInstance().getCacheDir().getPath() + File.separator + DOWNLOAD_DIR
                    + File.separator + fileBizKey + "_" + version + ".zip");
            LoggerFactory.getTraceLogger().info(TAG, "downLoadFile " + fileBizKey + " version:" + version);
            // The start time, key and version travel with cb into the callback object handed to
            // the service, and fileBizKey is also passed as the business tag.
            fileService.downLoad(req, new DownloadFileCallback(cb, System.currentTimeMillis(), fileBizKey, version), fileBizKey);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "", t);
            // Any exception while building or sending the request reaches cb as onError, the same
            // as a missing service.
            if (cb != null) {
                cb.onError();
            }
        }
    }
}
