/*
 * Downloads an APK from the "downLoadUrl" extra to the "filepath" extra on a background thread
 * while a non-cancellable horizontal progress dialog is shown, then hands the file to the system
 * installer through a VIEW intent. The worker thread calls getFile synchronously. getFile reports
 * its own failures with a toast and returns null, and the worker skips installing when it gets
 * null. The apkFile and dialog fields are shared between the UI thread and the worker.
 */
package com.mf.col.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mf.col.R;
import com.mf.col.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadApk_Activity extends Activity {
    private String downLoadUrl;
    private String filepath;
    private File apkFile;
    /**
     * 下载进度条
     */
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_apk_);
        initGetData();
        initView();
        StartDownLoad();

    }

    private void initGetData() {
        Intent intent = getIntent();
        downLoadUrl = intent.getStringExtra("downLoadUrl");
        filepath = intent.getStringExtra("filepath");
        Log.e("print", downLoadUrl + "---" + filepath);

    }

    private void initView() {
        dialog = new ProgressDialog(DownloadApk_Activity.this);
        dialog.setTitle("正在下载");
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

    }

    private void StartDownLoad() {
        DownloadFileThreadTask task = new DownloadFileThreadTask(downLoadUrl, filepath);
        dialog.show();
        // The network transfer runs on its own thread so it stays off the main thread.
        new Thread(task).start();
    }

    private class DownloadFileThreadTask implements Runnable {
        private String path;
        private String filepath;

        public DownloadFileThreadTask(String path, String filepath) {
            this.path = path;
            this.filepath = filepath;
        }


        @Override
        public void run() {
            try {
                Log.i("DownloadApk", "11111111111111111111");
                // getFile catches its own IOException and returns null, so a failed download
                // usually reaches the null check below rather than the catch.
                apkFile = getFile(path, filepath);//同步方法
                Log.i("print", "下载更新apk成功");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    apkFile = null;
                }
                finish();
            }

            if (apkFile != null) {
                install(apkFile);
            }

        }
    }


    /*
     * 获取file
     */
    public File getFile(String path, String filepath) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);

            // 获取到文件的大小
            int length = conn.getContentLength();
            dialog.setMax(length);
            Log.i("conn.getResponseCode()", "" + conn.getResponseCode());
            // Only a 200 response writes the file. Any other status throws an IOException, which
            // the catch below turns into a toast and a null return.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();

                File file = new File(filepath);
                fos = new FileOutputStream(file);
                // Copies in 1 KB chunks, adding each read count to process. For example, three
                // full reads make it 3072.
                byte[] buf = new byte[1024];
                int ch = 0;
                int process = 0;
                while ((ch = is.read(buf)) != -1) {
                    fos.write(buf, 0, ch);
                    process += ch;
                    dialog.setProgress(process);
                }
                dialog.dismiss();
                fos.flush();

                fos.close();
                is.close();
                return file;
            }
            throw new IOException("download answered " + conn.getResponseCode());

        } catch (IOException e) {
            e.printStackTrace();
            // Releases whichever of the output and input streams were opened before the failure.
            FileUtil.closeQuietly(fos, is);
            // 在下载线程中调用，提示需要切回主线程显示
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DownloadApk_Activity.this, "下载APK失败", Toast.LENGTH_SHORT).show();
                }
            });
            finish();
        }
        return null;
    }

    private void install(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction("android.intent.action.VIEW");
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // The download screen closes before the installer starts, so going back from the installer
        // does not return to it.
        finish();//下载APK完成关闭当前界面
        startActivity(intent);

    }

}
