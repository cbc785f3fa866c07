// Stand-in for the host container's local permission dialog: the container fills it for an app and shows it.
package com.alibaba.ariver.permission.view;

import com.alibaba.ariver.app.api.App;

import java.util.Map;

public interface LocalPermissionDialog {
    void setDialogContent(String[] scopes, String content, String title, String icon);

    void setDialogContent(String[] scopes, String content, String title, String icon, boolean needPrivacy);

    void bindApp(App app);

    void setDialogExtraData(Map<String, String> extraData);

    void setPermissionPermitListener(PermissionPermitListener listener);

    void show();
}
