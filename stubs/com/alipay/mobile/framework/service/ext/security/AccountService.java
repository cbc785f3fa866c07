// Stand-in for the host's account service: answers the login user id the host (a test, the example) set.
package com.alipay.mobile.framework.service.ext.security;

public class AccountService {
    private volatile String currentLoginUserId;

    public String getCurrentLoginUserId() {
        return currentLoginUserId;
    }

    /** Host side: sets the logged-in user. */
    public void setCurrentLoginUserId(String userId) {
        this.currentLoginUserId = userId;
    }
}
