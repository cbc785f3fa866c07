/*
 * Computes MD5 digests of strings, byte arrays, files and streams and renders each one as
 * lowercase hex. Every digest path ends in bytesToHex, which walks a byte range and appends two
 * characters per byte through appendHexPair and the hexDigits table. getMD5Digest creates a new
 * MessageDigest on each call, so the methods share no digest state. getMD5String(String) feeds
 * getMD5String(byte[]), and getFileMD5String opens the file and hands the stream to
 * getInputStreamMD5String. Each method first lets patchRedirect answer.
 */
package com.alipay.mobileaix.act.util;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MD5Utils {
    public static final String ALGORIGTHM_MD5 = "MD5";
    /**
     * Chunk size, in bytes, used when streaming data through the digest.
     */
    private static final int READ_BUFFER_SIZE = 1024;
    // Hot-patch redirect; when set, calls may be served by the patch instead.
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Maps a 4-bit value from 0 to 15 to its lowercase hex character.
     */
    protected static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public MD5Utils() {
        if (patchRedirect != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(patchRedirect, "1");
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
                return;
            }
        }
    }

    /**
     * Each call returns a new instance, so callers never share one MessageDigest. A checked lookup
     * failure is wrapped in a RuntimeException, so callers need no throws clause.
     */
    public static MessageDigest getMD5Digest() {
        if (patchRedirect != null) {
            PatchProxyResult patchProxyResultProxy = PatchProxy.proxy(null, patchRedirect, "7", MessageDigest.class);
            if (patchProxyResultProxy.isSupported) {
                return (MessageDigest) patchProxyResultProxy.result;
            }
        }
        try {
            return MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null input returns "" rather than the digest of empty input. getBytes() uses the platform's
     * default charset, so non-ASCII text can give different digests under different defaults.
     */
    public static String getMD5String(String text) {
        if (patchRedirect != null) {
            PatchProxyResult patchProxyResultProxy = PatchProxy.proxy(text, null, patchRedirect, "8", String.class, String.class);
            if (patchProxyResultProxy.isSupported) {
                return (String) patchProxyResultProxy.result;
            }
        }
        if (text == null) {
            return "";
        }
        return getMD5String(text.getBytes());
    }

    /**
     * The file stream is closed in finally even if hashing throws, and the IOException still
     * reaches the caller.
     */
    public static String getFileMD5String(String path) throws IOException {
        if (patchRedirect != null) {
            PatchProxyResult patchProxyResultProxy = PatchProxy.proxy(path, null, patchRedirect, "5", String.class, String.class);
            if (patchProxyResultProxy.isSupported) {
                return (String) patchProxyResultProxy.result;
            }
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            return getInputStreamMD5String(fileInputStream);
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * The caller's stream is read to its end but is not closed here.
     */
    public static String getInputStreamMD5String(InputStream inputStream) throws IOException {
        if (patchRedirect != null) {
            PatchProxyResult patchProxyResultProxy = PatchProxy.proxy(inputStream, null, patchRedirect, "6", InputStream.class, String.class);
            if (patchProxyResultProxy.isSupported) {
                return (String) patchProxyResultProxy.result;
            }
        }
        DigestInputStream digestInputStream = new DigestInputStream(inputStream, getMD5Digest());
        byte[] buffer = new byte[READ_BUFFER_SIZE];
        // Reading through the stream feeds the digest.
        while (digestInputStream.read(buffer) > 0) {
        }
        // digest() completes the hash. Its 16 bytes become a 32-character hex string.
        return bytesToHex(digestInputStream.getMessageDigest().digest());
    }

    /**
     * The digest covers the whole array. An empty array still gives a 32-character result.
     */
    public static String getMD5String(byte[] bytes) {
        if (patchRedirect != null) {
            PatchProxyResult patchProxyResultProxy = PatchProxy.proxy(bytes, null, patchRedirect, "9", byte[].class, String.class);
            if (patchProxyResultProxy.isSupported) {
                return (String) patchProxyResultProxy.result;
            }
        }
        MessageDigest md5Digest = getMD5Digest();
        md5Digest.update(bytes);
        return bytesToHex(md5Digest.digest());
    }

    public static String bytesToHex(byte[] bytes) {
        if (patchRedirect != null) {
            PatchProxyResult patchProxyResultProxy = PatchProxy.proxy(bytes, null, patchRedirect, "3", byte[].class, String.class);
            if (patchProxyResultProxy.isSupported) {
                return (String) patchProxyResultProxy.result;
            }
        }
        // A null array throws NullPointerException at bytes.length.
        return bytesToHex(bytes, 0, bytes.length);
    }

    /**
     * offset serves as the read cursor, and end marks one past the last index. For example, offset
     * 2 and length 3 reads indices 2, 3 and 4 and gives 6 characters. A range beyond the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String bytesToHex(byte[] bytes, int offset, int length) {
        if (patchRedirect != null) {
            // The argument values sit at indices 0 to 2, their types at 3 to 5, and the return
            // type at 6.
            Object[] proxyArgs = new Object[7];
            proxyArgs[0] = bytes;
            proxyArgs[3] = byte[].class;
            proxyArgs[1] = offset;
            proxyArgs[4] = int.class;
            proxyArgs[2] = length;
            proxyArgs[5] = int.class;
            proxyArgs[6] = String.class;
            PatchProxyResult patchProxyResultProxy = PatchProxy.proxy(proxyArgs, null, patchRedirect, "4");
            if (patchProxyResultProxy.isSupported) {
                return (String) patchProxyResultProxy.result;
            }
        }
        // Each byte yields exactly two characters, so length * 2 is the final size.
        StringBuffer stringBuffer = new StringBuffer(length * 2);
        int end = length + offset;
        while (offset < end) {
            appendHexPair(bytes[offset], stringBuffer);
            offset++;
        }
        return stringBuffer.toString();
    }

    private static void appendHexPair(byte b, StringBuffer stringBuffer) {
        if (patchRedirect != null) {
            Object[] proxyArgs = new Object[5];
            proxyArgs[0] = b;
            proxyArgs[2] = byte.class;
            proxyArgs[1] = stringBuffer;
            proxyArgs[3] = StringBuffer.class;
            proxyArgs[4] = void.class;
            if (PatchProxy.proxy(proxyArgs, null, patchRedirect, "2").isSupported) {
                return;
            }
        }
        // Masking first stops a negative byte from sign-extending. For b = -1, b & 240 is 240, and
        // shifting right by 4 gives 15, which is 'f'. b & 15 is also 15, so the pair is "ff". A
        // byte of 10 gives "0a".
        char high = hexDigits[(b & 240) >> 4];
        char low = hexDigits[b & 15];
        stringBuffer.append(high);
        stringBuffer.append(low);
    }
}
