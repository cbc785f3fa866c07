// Stand-in for the host's cross-platform error type: a code and a message.
package com.alipay.multiplatform.common.tecla_interface.callee;

public class EdgeMiningMAEdgeMiningError {
    private int code;
    private String errorMessage;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
