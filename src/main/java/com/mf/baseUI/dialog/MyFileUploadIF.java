/*
 * Callbacks reporting an upload's success with a file path, or its failure.
 */
package com.mf.baseUI.dialog;

public interface MyFileUploadIF {
    void OnSuccess(String filePath);

    void OnFailed(String msg);
    void OnFailed();
}
