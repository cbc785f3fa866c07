// Stand-in for the host's IO helper: closes a stream, ignoring errors.
package com.alibaba.ariver.kernel.common.utils;

import java.io.Closeable;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
