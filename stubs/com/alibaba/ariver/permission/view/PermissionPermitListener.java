// Stand-in for the host container's permission-dialog listener: told whether the user allowed or refused.
package com.alibaba.ariver.permission.view;

public interface PermissionPermitListener {
    void onSuccess();

    void onFailed(int code, String msg, boolean userRefused);
}
