// Stand-in for the host's file helper: deletes a file or a folder with everything in it.
package com.alipay.mobile.quinox.utils;

import java.io.File;

public class FileUtil {
    public static boolean deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] subs = file.listFiles();
        if (subs != null) {
            for (File sub : subs) {
                deleteFiles(sub);
            }
        }
        return file.delete();
    }
}
