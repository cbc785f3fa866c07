/*
 * Adapts the multimedia download service's file callback to the module's DownLoadCallBack: a
 * finished download passes the saved file path on, and an error calls onError. Each outcome also
 * builds an event map. The map holds the elapsed time since the start timestamp given to the
 * constructor, the file business key, the version, and a result flag of 1 for success or 0 for
 * error. It also holds either the error message or the file size. Progress and start events are
 * ignored.
 */
package com.alipay.mobileaix.edgemining.segment.download;

import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", Product = "端内容理解", ExportJarName = "unknown", Level = "base-component")
public class DownloadFileCallback implements APFileDownCallback {
  final DownLoadCallBack downLoadCallBack;
  final String fileBizKey;
  /**
   * Wall-clock milliseconds taken when the download was requested; cost_time is the difference
   * from the time of the callback.
   */
  final long startTime;
  final String version;

  public DownloadFileCallback(DownLoadCallBack downLoadCallBack, long startTime, String fileBizKey, String version) {
    this.downLoadCallBack = downLoadCallBack;
    this.startTime = startTime;
    this.fileBizKey = fileBizKey;
    this.version = version;
  }

  @Override
  public void onDownloadBatchProgress(APMultimediaTaskModel apMultimediaTaskModel, int progress, int curIndex, long hasDownSize, long total) {

  }

  @Override
  public void onDownloadError(APMultimediaTaskModel apMultimediaTaskModel, APFileDownloadRsp apFileDownloadRsp) {
    if (downLoadCallBack != null) {
      downLoadCallBack.onError();
    }

    Map<String, String> eventdata = new HashMap<String, String>();
    eventdata.put("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
    eventdata.put("file_biz_key", fileBizKey);
    eventdata.put("version", version);
    eventdata.put("result", "0");
    // The response can be null on error, and then no error message is recorded.
    if (apFileDownloadRsp != null) {
          eventdata.put("error", apFileDownloadRsp.getMsg());
    }
  }

  @Override
  public void onDownloadFinished(APMultimediaTaskModel apMultimediaTaskModel, APFileDownloadRsp apFileDownloadRsp) {
    LoggerFactory.getTraceLogger().error(DownLoadFileUtils.TAG, "AlgorithmModel download finish");
    String savePath = "";
    // With a null response the wrapped callback is not called, so no unzip or cache update happens
    // for that download.
    if (apFileDownloadRsp != null) {
      savePath = apFileDownloadRsp.getFileReq().getSavePath();
      if (downLoadCallBack != null) {
        downLoadCallBack.onSuccess(savePath);
      }
    }
    Map<String, String> eventdata = new HashMap<String, String>();
    eventdata.put("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
    eventdata.put("file_biz_key", fileBizKey);
    eventdata.put("version", version);
    eventdata.put("result", "1");
    if (!TextUtils.isEmpty(savePath)) {
         // The size is in whole kilobytes, truncated, so a 5000-byte file gives 4.
         eventdata.put("file_size", String.valueOf(new File(savePath).length() / 1024l));
    }

  }

  @Override
  public void onDownloadProgress(APMultimediaTaskModel apMultimediaTaskModel, int progress, long hasDownSize, long total) {

  }

  @Override
  public void onDownloadStart(APMultimediaTaskModel apMultimediaTaskModel) {

  }
}
