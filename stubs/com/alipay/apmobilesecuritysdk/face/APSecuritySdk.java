// Stand-in for the host's security SDK: answers the device token (apdid) the host (a test, the example) set.
package com.alipay.apmobilesecuritysdk.face;

import android.content.Context;

public class APSecuritySdk {
    private static final APSecuritySdk INSTANCE = new APSecuritySdk();
    private volatile String apdid;

    public static class TokenResult {
        public String apdid;
    }

    public static APSecuritySdk getInstance(Context context) {
        return INSTANCE;
    }

    /** Host side: sets the device token. */
    public void setApdid(String apdid) {
        this.apdid = apdid;
    }

    public TokenResult getTokenResult() {
        if (apdid == null) {
            return null;
        }
        TokenResult result = new TokenResult();
        result.apdid = apdid;
        return result;
    }
}
