package com.alipay.mobileaix.edgemining.segment.download;

/**
 * Told where a downloaded file was saved, or that the download failed.
 */
public interface DownLoadCallBack {
    void onSuccess(String filePath);

    void onError();
}
