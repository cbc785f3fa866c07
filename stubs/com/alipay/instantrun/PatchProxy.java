// Stand-in for the host's hot-patch runtime. No redirect is ever installed, so the module only reaches
// these calls when a caller sets one itself; they then decline, and the method's own body runs.
package com.alipay.instantrun;

public class PatchProxy {
    public static ConstructorCode proxy(ChangeQuickRedirect redirect, String id) {
        return null;
    }

    public static ConstructorCode proxy(ChangeQuickRedirect redirect, String id, Object[] args) {
        return null;
    }

    public static PatchProxyResult proxy(Object... args) {
        return new PatchProxyResult();
    }
}
