package com.mf.col.photopicker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures checked in the local picture picker, and whether the pick was confirmed.
 */
public class LocalImageHelper {
    private static LocalImageHelper instance;
    private final List<LocalFile> checkedItems = new ArrayList<>();
    private boolean resultOk;

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new LocalImageHelper();
        }
    }

    public static LocalImageHelper getInstance() {
        return instance;
    }

    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    /** A picked picture: its content Uri, as a string. */
    public static class LocalFile {
        private final String originalUri;

        public LocalFile(String originalUri) {
            this.originalUri = originalUri;
        }

        public String getOriginalUri() {
            return originalUri;
        }
    }
}
