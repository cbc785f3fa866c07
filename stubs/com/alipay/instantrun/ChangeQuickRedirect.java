// Stand-in for the host's hot-patch runtime: no redirect is ever installed, so the gates are skipped.
package com.alipay.instantrun;

public interface ChangeQuickRedirect {
}
