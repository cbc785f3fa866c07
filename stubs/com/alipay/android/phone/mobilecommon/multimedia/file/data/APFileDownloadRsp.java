// Stand-in for the host's download answer: the request it answers and a message.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

public class APFileDownloadRsp {
    private APFileReq fileReq;
    private String msg;

    public APFileDownloadRsp(APFileReq fileReq, String msg) {
        this.fileReq = fileReq;
        this.msg = msg;
    }

    public APFileReq getFileReq() {
        return fileReq;
    }

    public String getMsg() {
        return msg;
    }
}
