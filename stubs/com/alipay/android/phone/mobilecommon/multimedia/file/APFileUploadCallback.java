// Stand-in for the host's file upload listener (the module passes none).
package com.alipay.android.phone.mobilecommon.multimedia.file;

import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp;

public interface APFileUploadCallback {
    void onUploadFinished(APFileUploadRsp rsp);
}
