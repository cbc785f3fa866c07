// Stand-in for the host's multimedia file service: downloads a request's cloud id, taken as a URL (the host or a
// test serves the file, e.g. file:), to its save path on a background thread, and tells the callback.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultimediaFileService {
    private final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();

    public APMultimediaTaskModel downLoad(final APFileReq req, final APFileDownCallback callback, String business) {
        final APMultimediaTaskModel task = new APMultimediaTaskModel();
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDownloadStart(task);
                }
                try {
                    File target = new File(req.getSavePath());
                    File parent = target.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    long size = 0;
                    try (InputStream in = new URL(req.getCloudId()).openStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            size += n;
                        }
                    }
                    if (callback != null) {
                        callback.onDownloadProgress(task, 100, size, size);
                        callback.onDownloadFinished(task, new APFileDownloadRsp(req, "ok"));
                    }
                } catch (Exception e) {
                    android.util.Log.e("MultimediaFileService", "download failed: " + req.getCloudId(), e);
                    if (callback != null) {
                        callback.onDownloadError(task, new APFileDownloadRsp(req, String.valueOf(e)));
                    }
                }
            }
        });
        return task;
    }

    private static final java.util.Map<String, byte[]> UPLOADED = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

    /** Upload: keeps the bytes in an in-process store under a new cloud id, written back into the request. */
    public com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp upLoadSync(APFileReq req,
            com.alipay.android.phone.mobilecommon.multimedia.file.APFileUploadCallback callback, String business) {
        if (req == null || req.getUploadData() == null) {
            return null;
        }
        String cloudId = java.util.UUID.randomUUID().toString();
        UPLOADED.put(cloudId, req.getUploadData());
        req.setCloudId(cloudId);
        com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp rsp =
                new com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp(req);
        if (callback != null) {
            callback.onUploadFinished(rsp);
        }
        return rsp;
    }

    /** Host side: the bytes uploaded under a cloud id (file or image service), or null. */
    public static byte[] getUploaded(String cloudId) {
        return cloudId == null ? null : UPLOADED.get(cloudId);
    }

    /** Host side (image service): keeps uploaded bytes in the same store. */
    public static String store(byte[] data) {
        String cloudId = java.util.UUID.randomUUID().toString();
        UPLOADED.put(cloudId, data);
        return cloudId;
    }
}
