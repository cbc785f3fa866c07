package com.alipay.mobileaix.simulateexcutor.common.param;

/** Which target of a click or input the page script gets: the rect, the point, or both (ALL). */
public enum TargetScope {
    RECT, POINT, ALL
}
