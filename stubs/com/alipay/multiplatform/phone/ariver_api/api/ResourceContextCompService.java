// Stand-in for the host's resource component service: unzips a zip file into a folder; answers the
// privacy-policy title string id the host set.
package com.alipay.multiplatform.phone.ariver_api.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResourceContextCompService {
    /** Host side: id of the mini-program privacy-policy title string; 0 when the host has none. */
    public volatile int tinyPrivacyPolicy;

    public int getTinyPrivacyPolicy() {
        return tinyPrivacyPolicy;
    }

    public boolean unZip(String zipPath, String destDir) {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            File dest = new File(destDir).getCanonicalFile();
            dest.mkdirs();
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(dest.getPath() + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            android.util.Log.e("ResourceContextCompService", "unZip failed: " + zipPath, e);
            return false;
        }
    }
}
