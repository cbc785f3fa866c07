/*
 * Pairs each failure of a simulated action with a fixed numeric code and a short message; callers
 * such as the off-screen executor and the click-result bridge pass getCode and getMsg straight
 * into a SimulateExecutorCallBack.
 */
package com.alipay.mobileaix.simulateexcutor;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Error codes of the simulate executor. Success is reported as code -1 with an empty message, so
 * no constant uses -1.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public enum MAEMConstant {
    INVALID_SCENE_CODE(61001, "invalid scene"),
    SE_NOT_ENABLED(61002, "simulate executor is not enabled"),
    INVALID_ACTION_TYPE(61004, "invalid action type"),
    INVALID_LEVEL(61005, "invalid scene level"),
    NO_ACTION_PERMISSION(61006, "no permission for this action"),
    NO_APP_PERMISSION(61007, "no permission for this app"),
    OFFSCREEN_NOT_SUPPORT(61008, "off-screen is not supported in this scene"),
    OFFSCREEN_NOT_SUPPORT_IN_LITE(61009, "off-screen is not supported in lite process"),
    NO_OFFSCREEN_APP(61010, "no off-screen app"),
    NOT_SUPPORT(61011, "action not supported"),
    /**
     * OffScreenCommonExecutor.openApp reports this when the start param names no app.
     */
    INVALID_PARAM_NATIVE(61012, "invalid param"),
    EVENT_DISPATCH_EXCEPTION(61013, "event dispatch exception"),
    /**
     * The click-result bridge also uses this code when the page reports a failed action without
     * errMsg, and OffScreenCommonExecutor appends "::" and the thrown exception to this message.
     */
    EXECUTION_EXCEPTION(61014, "execution exception");

    private final int code;
    private final String msg;

    MAEMConstant(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
