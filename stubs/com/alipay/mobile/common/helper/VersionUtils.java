// Stand-in for the host's version helper: compares dotted versions part by part (numbers as numbers).
package com.alipay.mobile.common.helper;

public class VersionUtils {
    /** Negative when v1 is older than v2, 0 when equal, positive when newer; an empty version is the oldest. */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null || v1.isEmpty() ? new String[0] : v1.split("\\.");
        String[] b = v2 == null || v2.isEmpty() ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            if (i >= a.length) {
                return -1;
            }
            if (i >= b.length) {
                return 1;
            }
            int c;
            try {
                c = Long.compare(Long.parseLong(a[i].trim()), Long.parseLong(b[i].trim()));
            } catch (NumberFormatException e) {
                c = a[i].compareTo(b[i]);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
