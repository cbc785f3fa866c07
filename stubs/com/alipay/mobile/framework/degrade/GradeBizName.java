// Stand-in for the host's degrade controller business names: which business asks for a device grade.
package com.alipay.mobile.framework.degrade;

public enum GradeBizName {
    MOBILEAIX
}
