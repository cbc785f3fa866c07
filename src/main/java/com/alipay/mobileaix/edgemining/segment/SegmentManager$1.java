/*
 * Runnable that runs SegmentManager.initDictSegmentorSync with a main and a user dictionary path,
 * then counts down a latch the creator can wait on. run() first defers to an installed patch
 * redirect. When bit 1 of DexAOPCenter.sFlag is set, it hands itself to DexAOPEntry instead.
 * Otherwise it calls __run_stub_private, which decrements the latch in a finally block, so a
 * failed initialization still releases the waiter instead of leaving it blocked.
 */
package com.alipay.mobileaix.edgemining.segment;

import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.java.lang.Runnable_run__stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.concurrent.CountDownLatch;

/**
 * 初始化dict分词器
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "base-component", BundleName = "android-phone-wallet-mobileaixedgemining", Product = "端内容理解")
public class SegmentManager$1 implements Runnable_run__stub, Runnable {
    /**
     * When non-null, every method first offers its call to PatchProxy and returns early if the
     * proxy reports it supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    final SegmentManager segmentManager;
    final CountDownLatch countDownLatch;
    final String dictPath;
    final String udfDictPath;

                public SegmentManager$1(final SegmentManager segmentManager, final String dictPath,
            final String udfDictPath, final CountDownLatch countDownLatch) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // A supported redirect supplies the fields by index: 0 is the manager, 1 the latch,
            // and 2 and 3 the two paths. This order differs from the parameter list.
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{segmentManager, dictPath, udfDictPath, countDownLatch});
            if (code != null) {
                this.segmentManager = (SegmentManager) code.getFieldValue(0);
                this.countDownLatch = (CountDownLatch) code.getFieldValue(1);
                this.dictPath = (String) code.getFieldValue(2);
                this.udfDictPath = (String) code.getFieldValue(3);
                code.afterSuper(this);
                return;
            }
        }
        this.segmentManager = segmentManager;
        this.dictPath = dictPath;
        this.udfDictPath = udfDictPath;
        this.countDownLatch = countDownLatch;
    }

    private void __run_stub_private() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "2", void.class).isSupported) {
            return;
        }
        try {
            segmentManager.initDictSegmentorSync(dictPath, udfDictPath);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SegmentManager", "", e);
        } finally {
            countDownLatch.countDown();
        }
    }

    public void __run_stub() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "1", void.class).isSupported) {
            return;
        }
        __run_stub_private();
    }

    @Override
    public void run() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "3", void.class).isSupported) {
            return;
        }
        // The exact-class check keeps subclasses out of the AOP hand-off, so they run the body
        // directly.
        if ((DexAOPCenter.sFlag & 1) != 0 && this.getClass() == SegmentManager$1.class) {
            DexAOPEntry.bg_java_lang_Runnable_run_proxy(SegmentManager$1.class, this);
            return;
        }
        __run_stub_private();
    }
}
