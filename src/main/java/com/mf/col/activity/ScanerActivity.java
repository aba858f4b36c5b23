/*
 * Shows the text passed in the launching intent's "data" extra inside a WebView. The text is
 * opened as a web page when it looks like an address, and is otherwise rendered directly as HTML.
 * onCreate reads the extra before initview, which needs it to decide what to load. initWebView
 * then sets up the WebView and a client that keeps every followed link inside this same view.
 */
package com.mf.col.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mf.col.R;

public class ScanerActivity extends Activity {

    private WebView scaner_webview;
    private ImageView back;
    private String data;
    private WebSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaner);
        // Must be read before initview, because initview logs the value and picks the loading path
        // from it.
        data = getIntent().getStringExtra("data");
        initview();
        initWebView();
    }

    private void initWebView() {
        settings = scaner_webview.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        String dir = getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(dir);
        settings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Returning true after calling loadUrl ourselves means followed links open in this WebView
        // rather than being handed to another app.
        scaner_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i("tag", "intercept url=" + url);
                scaner_webview.loadUrl(url);
               return true;
            }

        });
    }

    private void initview() {
        scaner_webview = findViewById(R.id.scaner_webview);
        back = findViewById(R.id.back);

        Log.e("data---",data);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (data.startsWith("http://")||data.startsWith("https://")){
            scaner_webview.loadUrl(data);
        }else {
            scaner_webview.loadData(data, "text/html; charset=UTF-8", null);
        }

    }
}
