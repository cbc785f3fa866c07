/*
 * Runnable that calls SegmentManager.initHmmSegmentorSync and then counts down a shared latch,
 * like the dictionary task but with no paths to pass. run() checks the patch redirect, then the
 * DexAOP flag, and only otherwise calls __run_stub_private. The latch decrement sits in a finally
 * block, so a waiting thread is released whether initialization succeeds or throws.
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
 * 初始化hmm分词器
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "base-component", BundleName = "android-phone-wallet-mobileaixedgemining", Product = "端内容理解")
public class SegmentManager$2 implements Runnable_run__stub, Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final SegmentManager segmentManager;
    final CountDownLatch countDownLatch;

                public SegmentManager$2(final SegmentManager segmentManager, final CountDownLatch countDownLatch) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // Redirected construction reads field 0 as the manager and field 1 as the latch, and
            // skips the plain assignments below.
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{segmentManager, countDownLatch});
            if (code != null) {
                this.segmentManager = (SegmentManager) code.getFieldValue(0);
                this.countDownLatch = (CountDownLatch) code.getFieldValue(1);
                code.afterSuper(this);
                return;
            }
        }
        this.segmentManager = segmentManager;
        this.countDownLatch = countDownLatch;
    }

    private void __run_stub_private() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "2", void.class).isSupported) {
            return;
        }
        try {
            segmentManager.initHmmSegmentorSync();
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SegmentManager", "", e);
        } finally {
            // Without this decrement, a thread awaiting the latch with no timeout would block
            // indefinitely after initialization threw.
            countDownLatch.countDown();
        }
    }

    /**
     * Public entry that checks the patch redirect and then runs the body, without the DexAOP flag
     * test that run() applies.
     */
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
        if ((DexAOPCenter.sFlag & 1) != 0 && this.getClass() == SegmentManager$2.class) {
            DexAOPEntry.bg_java_lang_Runnable_run_proxy(SegmentManager$2.class, this);
            return;
        }
        __run_stub_private();
    }
}
