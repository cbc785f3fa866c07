// Stand-in for the host's image service: an upload keeps the bytes in the file service's in-process store
// under a new cloud id and reports through the request's callback; buildUrl forms the image's address from
// its cloud id and biz type.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUpRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUploadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;

public class MultimediaImageService {
    public APMultimediaTaskModel uploadImage(APImageUpRequest request, String business) {
        APMultimediaTaskModel task = new APMultimediaTaskModel();
        if (request.callback != null) {
            request.callback.onStartUpload(task);
        }
        if (request.fileData == null || request.fileData.length == 0) {
            if (request.callback != null) {
                request.callback.onError(new APImageUploadRsp(task), new IllegalArgumentException("no image data"));
            }
            return task;
        }
        task.setCloudId(MultimediaFileService.store(request.fileData));
        if (request.callback != null) {
            request.callback.onProcess(task, 100);
            request.callback.onSuccess(new APImageUploadRsp(task));
        }
        return task;
    }

    public String buildUrl(String cloudId, DisplayImageOptions options, Object size) {
        if (cloudId == null || cloudId.isEmpty()) {
            return cloudId;
        }
        return "afts://" + (options == null || options.getBizType() == null ? "" : options.getBizType()) + "/" + cloudId;
    }
}
