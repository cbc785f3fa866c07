/*
 * Carries the view name, package and target size into a Callable, so that ActUtils.getPageSnapshot
 * can run ActUtils.snapshot on the main thread inside a FutureTask and read the Bitmap, or null,
 * from get(). call() either runs __call_stub_private directly or hands itself to DexAOPEntry,
 * depending on a flag bit and the runtime class. Each instance is built for one capture and holds
 * only immutable fields.
 */
package com.alipay.mobileaix.act.common.util;

import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.java.util.concurrent.Callable_call__stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.concurrent.Callable;

@MpaasClassInfo(ExportJarName = "unknown", Level = "base-component", Product = "端内容理解", BundleName = "android-phone-wallet-mobileaixedgemining")
public class SnapshotCallable implements Callable_call__stub, Callable<Object> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final String viewName;
    final String packageName;
    /**
     * A width or height of -1 makes snapshot keep the view's own size.
     */
    final int width;
    final int height;

    public SnapshotCallable(String viewName, String packageName, int width, int height) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0",
                    new Object[]{viewName, packageName, Integer.valueOf(width), Integer.valueOf(height)});
            if (code != null) {
                // When the redirect supplies a ConstructorCode, all four final fields come from it
                // and the method returns early, so the plain assignments below run only on the
                // other path.
                this.height = (Integer) code.getFieldValue(0);
                this.packageName = (String) code.getFieldValue(1);
                this.viewName = (String) code.getFieldValue(2);
                this.width = (Integer) code.getFieldValue(3);
                code.afterSuper(this);
                return;
            }
        }
        this.viewName = viewName;
        this.packageName = packageName;
        this.width = width;
        this.height = height;
    }

    private Object __call_stub_private() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, redirect, "2", Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
        }
        return ActUtils.snapshot(this.viewName, this.packageName, this.width, this.height);
    }

    public Object __call_stub() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, redirect, "1", Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
        }
        return __call_stub_private();
    }

    @Override
    public Object call() throws Exception {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, redirect, "3", Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
        }
        // A cleared lowest bit in DexAOPCenter.sFlag, or any subclass, takes the direct path; only
        // an exact SnapshotCallable with the bit set goes through DexAOPEntry.
        if ((1 & DexAOPCenter.sFlag) == 0 || getClass() != SnapshotCallable.class) {
            return __call_stub_private();
        }
        return (Object) DexAOPEntry.bg_java_util_concurrent_Callable_call_proxy(SnapshotCallable.class, this);
    }
}
