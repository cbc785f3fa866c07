/*
 * Runnable that carries a DictionarySegmentor and a frequency line, and when run parses that line
 * into the segmentor's frequency map through buildFreqMapSync, so the parsing can happen on an
 * executor thread. Each entry point first asks PatchProxy whether a replacement is supported and
 * skips its own body when it is. run() also hands itself to DexAOPEntry when a DexAOPCenter flag
 * bit is set.
 */
package com.alipay.mobileaix.edgemining.segment;

import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.java.lang.Runnable_run__stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class DictionarySegmentor$1 implements Runnable_run__stub, Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final DictionarySegmentor dictionarySegmentor;
    final String freqLine;

    /**
     * When a patch redirect yields ConstructorCode, both final fields are taken from it instead of
     * from the arguments, and afterSuper completes construction.
     */
    public DictionarySegmentor$1(final DictionarySegmentor dictionarySegmentor, final String freqLine) {
        final ChangeQuickRedirect changeQuickRedirect = DictionarySegmentor$1.changeQuickRedirect;
        if (changeQuickRedirect != null) {
            final ConstructorCode proxy = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{dictionarySegmentor, freqLine});
            if (proxy != null) {
                this.dictionarySegmentor = (DictionarySegmentor) proxy.getFieldValue(0);
                this.freqLine = (String) proxy.getFieldValue(1);
                proxy.afterSuper(this);
                return;
            }
        }
        this.dictionarySegmentor = dictionarySegmentor;
        this.freqLine = freqLine;
    }

    private void __run_stub_private() {
        final ChangeQuickRedirect changeQuickRedirect = DictionarySegmentor$1.changeQuickRedirect;
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "2", void.class).isSupported) {
            this.dictionarySegmentor.buildFreqMapSync(this.freqLine);
        }
    }

    public void __run_stub() {
        if (DictionarySegmentor$1.changeQuickRedirect == null || !PatchProxy.proxy(this, DictionarySegmentor$1.changeQuickRedirect, "1", void.class).isSupported) {
            __run_stub_private();
        }
    }

    @Override
    public void run() {
        if (DictionarySegmentor$1.changeQuickRedirect != null && PatchProxy.proxy(this, DictionarySegmentor$1.changeQuickRedirect, "3", void.class).isSupported) {
            return;
        }
        // The exact-class check keeps subclasses on the direct path; only when bit 1 of sFlag is
        // set is this instance routed through the DexAOPEntry proxy instead of running the body
        // here.
        if ((DexAOPCenter.sFlag & 1) != 0 && getClass() == DictionarySegmentor$1.class) {
            DexAOPEntry.bg_java_lang_Runnable_run_proxy(DictionarySegmentor$1.class, this);
            return;
        }
        __run_stub_private();
    }
}
