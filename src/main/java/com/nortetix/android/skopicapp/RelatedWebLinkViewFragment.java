/*
 * Shows a web page from the "URL" argument in a WebView inside a fragment, with the page title in
 * a scrollable header. A WebViewClient keeps one progress dialog up from page start to page
 * finish, lets only network URLs load, and blanks the view when the main page fails. The on-screen
 * back control and the hardware back key both step back through the WebView history first. Once
 * history is empty, the on-screen control pops the fragment. On creation it also sets five
 * AllVariables load flags to true.
 */
package com.nortetix.android.skopicapp;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;

public class RelatedWebLinkViewFragment extends Fragment {

    /**
     * Assigned in onCreateView and read by the back listener and the error callback, so both rely
     * on the view having been created first.
     */
    private WebView mWebView;
    private TextView mPageTitle;

    public RelatedWebLinkViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_related_web_link_view, container, false);
        mWebView = (WebView) mView.findViewById(R.id.id_relatedWebview);
        mPageTitle = (TextView) mView.findViewById(R.id.id_relatedWebTitle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Utils.setMaterialColor(getActivity(), R.color.black);
        }
        // A title longer than the TextView can then be scrolled within it.
        mPageTitle.setMovementMethod(new ScrollingMovementMethod());
        LinearLayout backView = (LinearLayout) mView.findViewById(R.id.backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
        // One dialog is shared by every page load in this WebView, and setMessage(null) leaves it
        // without text.
        final ProgressDialog progress = new ProgressDialog(getActivity(), R.style.MyTheme);
        progress.setCancelable(true);
        progress.setMessage(null);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // onPageStarted can fire more than once before a finish, for example across
                // redirects, so the check avoids showing the dialog again while it is already up.
                if (!progress.isShowing()) {
                    progress.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself. isNetworkUrl accepts http
                // and https, so a link with any other scheme returns true and, since nothing else
                // is done with it here, is not loaded.
                if (URLUtil.isNetworkUrl(url)) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read once loading finishes, when the page's title is available to
                // the WebView.
                mPageTitle.setText(view.getTitle());
                progress.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // This overload also fires for failed sub-resources, not just the main page, so
                // only a failed main-frame request replaces the whole page with a blank one.
                if (req.isForMainFrame()) {
                    mWebView.loadUrl("about:blank");
                }
                super.onReceivedError(view, req, rerr);
            }
        });
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is examined, so one back press acts once rather than on both down
                // and up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                // Returning false when there is no history lets the activity handle the back key
                // as usual.
                return false;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Requires arguments holding a "URL" string, which is loaded as soon as the view is set
        // up.
        mWebView.loadUrl(getArguments().getString("URL"));
        // These flags are set to true each time this view is created; SayScreen sets
        // isLoadOpenSays back to false in its own setup.
        AllVariables.isLoadOpenQuestion = true;
        AllVariables.isLoadOpenSays = true;
        AllVariables.isLoadHashTags = true;
        AllVariables.isLoadUpdates = true;
        AllVariables.isLoadTopSays = true;
        return mView;
    }
}
