/*
 * Full-screen activity that shows one of three legal pages from the site's base URL in a WebView.
 * The FROM_REQUEST intent extra picks the page, a shared progress dialogue covers each page load,
 * and a back control closes the activity.
 */
package com.nortetix.android.skopicapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.Utils;

public class PrivacyTerms extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           Utils.setMaterialColor(PrivacyTerms.this, R.color.black);
        }

        TextView mTextView = findViewById(R.id.title);
        LinearLayout mBack = findViewById(R.id.backView);
        WebView myWebView = findViewById(R.id.id_webview_settings);
        myWebView.getSettings().setJavaScriptEnabled(true);

        // The comparison ignores case, and any value other than the two titles falls through to
        // the moderator guidelines page.
        if("Terms of Service".equalsIgnoreCase(getIntent().getExtras().get(Constants.FROM_REQUEST).toString())){
            // Title
            mTextView.setText(getIntent().getExtras().get(Constants.FROM_REQUEST).toString());
            myWebView.loadUrl(getResources().getString(R.string.mainurl)+Constants.TERMS);
        } else if ("Privacy Policy".equalsIgnoreCase(getIntent().getExtras().get(Constants.FROM_REQUEST).toString())) {
            mTextView.setText("Privacy Policy");
            myWebView.loadUrl(getResources().getString(R.string.mainurl)+Constants.PRIVACY);
        } else {
            mTextView.setText("Moderator Guidelines");
            myWebView.loadUrl(getResources().getString(R.string.mainurl)+"/index/moderatorTerms.html?jsonFooter=hideHeaderFooter");
        }
        // The dialogue opens on each page start and closes on each page finish, so links followed
        // inside the WebView also show progress.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AllVariables.mProgress.stopProgressDialogue();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AllVariables.mProgress.startProgressDialogue(PrivacyTerms.this, null, false);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
