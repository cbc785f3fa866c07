// Stand-in for the host's degrade request: a business and the scene it asks the device grade for.
package com.alipay.mobile.framework.degrade;

public class GradeReqInfo {
    public final GradeBizName bizName;
    public final String sceneName;

    public GradeReqInfo(GradeBizName bizName, String sceneName) {
        this.bizName = bizName;
        this.sceneName = sceneName;
    }
}
