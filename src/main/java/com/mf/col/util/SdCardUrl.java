package com.mf.col.util;

import java.io.File;

public class SdCardUrl {
    /** Deletes a file or a folder with all it holds; the number of files deleted. */
    public static int deleteFile(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        int count = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                count += deleteFile(child);
            }
        }
        if (file.delete() && children == null) {
            count++;
        }
        return count;
    }
}
