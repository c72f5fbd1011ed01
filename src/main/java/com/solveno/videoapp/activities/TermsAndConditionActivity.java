/*
 * Shows the bundled termsandcondition.html asset in a WebView, under a white-titled toolbar whose
 * up arrow closes the screen.
 */
package com.solveno.videoapp.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solveno.livevideocall.livevideochat.livetalk.R;

import androidx.core.content.ContextCompat;

public class TermsAndConditionActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Only calls super, so back behaves as in any AppCompatActivity; the toolbar's navigation
        // click reuses this method.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/termsandcondition.html");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        toolbar.setTitle(getString(R.string.terms_and_condition));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

}
