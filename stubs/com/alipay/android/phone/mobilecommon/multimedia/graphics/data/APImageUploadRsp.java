// Stand-in for the host's image upload response: the task (cloud id) it answers.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;

public class APImageUploadRsp {
    private final APMultimediaTaskModel taskStatus;

    public APImageUploadRsp(APMultimediaTaskModel taskStatus) {
        this.taskStatus = taskStatus;
    }

    public APMultimediaTaskModel getTaskStatus() {
        return taskStatus;
    }
}
