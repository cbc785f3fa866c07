// Stand-in for the host's hot-patch runtime: the answer of a method redirect.
package com.alipay.instantrun;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
