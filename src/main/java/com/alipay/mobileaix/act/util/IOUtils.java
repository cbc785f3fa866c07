/*
 * Reads whole files or streams into byte arrays and closes resources without throwing. Both
 * getBytes overloads copy data in 4096-byte chunks into a ByteArrayOutputStream. Each closes its
 * stream in a finally block through closeQuietly, so an error from close is logged at info level
 * and cannot hide the result or a read exception. Every public method checks patchRedirect first
 * and returns the patch's result when the patch reports support.
 */
package com.alipay.mobileaix.act.util;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class IOUtils {
    private static final String TAG = "IOUtils";
    // Hot-patch redirect; when set, calls may be served by the patch instead.
    public static ChangeQuickRedirect patchRedirect;

    public IOUtils() {
        if (patchRedirect != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(patchRedirect, "0");
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
                return;
            }
        }
    }

    /**
     * A null argument is ignored. Any Throwable from close, Errors included, is logged and never
     * rethrown, so this is safe to call from finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (patchRedirect == null || !PatchProxy.proxy(closeable, null, patchRedirect, "1", Closeable.class, void.class).isSupported) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable error) {
                    LoggerFactory.getTraceLogger().info("IOUtils", "closeQuietly error, " + error);
                }
            }
        }
    }

    /**
     * If the FileInputStream constructor throws, fileInputStream is still null and closeQuietly
     * skips it. A read error propagates as IOException after the stream has been closed.
     */
    public static byte[] getBytes(File file) throws IOException {
        if (patchRedirect != null) {
            PatchProxyResult patchProxyResultProxy = PatchProxy.proxy(file, null, patchRedirect, "2", File.class, byte[].class);
            if (patchProxyResultProxy.isSupported) {
                return (byte[]) patchProxyResultProxy.result;
            }
        }
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream;
        try {
            fileInputStream = new FileInputStream(file);
            // Using the file length as the initial capacity lets a file whose size does not change
            // fit without the buffer regrowing. If the file grows, the output stream still expands
            // as needed.
            byteArrayOutputStream = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[4096];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } finally {
            closeQuietly(fileInputStream);
        }
        // toByteArray returns exactly the bytes written. For example, a 10000-byte file is read as
        // 4096 + 4096 + 1808 bytes.
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Closing the BufferedInputStream also closes the caller's stream, so the caller must not read
     * from it afterwards.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        if (patchRedirect != null) {
            PatchProxyResult patchProxyResultProxy = PatchProxy.proxy(inputStream, null, patchRedirect, "3", InputStream.class, byte[].class);
            if (patchProxyResultProxy.isSupported) {
                return (byte[]) patchProxyResultProxy.result;
            }
        }
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream;
        try {
            // The loop reads until read returns -1. The number of bytes is not known in advance,
            // so the output buffer starts at its default size and grows.
            bufferedInputStream = new BufferedInputStream(inputStream);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } finally {
            closeQuietly(bufferedInputStream);
        }
        return byteArrayOutputStream.toByteArray();
    }
}
