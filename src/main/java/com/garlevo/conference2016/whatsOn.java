/*
 * As soon as the screen is created, loads the URL from the "link" extra into the layout's WebView,
 * with no other WebView setup.
 */
package com.garlevo.conference2016;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the "link" extra in a WebView. */
public class whatsOn extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatson);
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
