package com.lanvitor.matador.common;

import java.util.Locale;

public class FileUtil {

    public enum SizeUnit {
        MB(1024 * 1024);

        public final long bytes;

        SizeUnit(long bytes) {
            this.bytes = bytes;
        }
    }

    /**
     * Two decimals and the unit's name: 5767168 bytes in MB gives "5.50MB".
     */
    public static String formatFileSize(long size, SizeUnit unit) {
        return String.format(Locale.US, "%.2f%s", (double) size / unit.bytes, unit.name());
    }
}
