// Stand-in for the host's file upload response: the request it answers.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

public class APFileUploadRsp {
    private final APFileReq fileReq;

    public APFileUploadRsp(APFileReq fileReq) {
        this.fileReq = fileReq;
    }

    public APFileReq getFileReq() {
        return fileReq;
    }
}
