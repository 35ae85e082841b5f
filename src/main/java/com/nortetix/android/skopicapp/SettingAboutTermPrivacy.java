/*
 * Shows one of nine information pages in a WebView, picked by the "position" argument. That
 * argument is parsed as an index into two matching arrays, one of page titles and one of paths
 * that are added to the main site address. While each page loads, a shared progress dialog is
 * shown and then stopped. Taps on links open a mail app or an outside viewer for one fixed
 * address; the WebView itself never follows them.
 */
package com.nortetix.android.skopicapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;

public class SettingAboutTermPrivacy extends Fragment {

    /**
     * Matches title by index, and both hold nine entries; adding a page needs an entry in both at
     * the same index.
     */
    private String[] url = new String[]{"/index/about.html?jsonFooter=hideHeaderFooter", Constants.PRIVACY, Constants.TERMS, "/index/blog.html?jsonFooter=hideHeaderFooter", "/index/timeLine.html?jsonFooter=hideHeaderFooter", "/index/careers.html?jsonFooter=hideHeaderFooter", "/index/help.html?jsonFooter=hideHeaderFooter", "/index/userGuide.html?jsonFooter=hideHeaderFooter", "/index/moderatorTerms.html?jsonFooter=hideHeaderFooter"};
    private String[] title = new String[]{"About", "Privacy", "Terms", "Blog", "Timeline", "Careers", "Help", "User Guidelines","Moderator Guidelines"};

    private void inItUi(View mView) {

        TextView t = (TextView) mView.findViewById(R.id.title);
        WebView webView = (WebView) mView.findViewById(R.id.id_webview_settings);
        // "position" must be a decimal string from 0 to 8. Other text throws
        // NumberFormatException, and a number out of range throws ArrayIndexOutOfBoundsException.
        final int pos = Integer.parseInt(getArguments().getString("position"));
        t.setText(title[pos]);
        LinearLayout backView = (LinearLayout) mView.findViewById(R.id.backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getResources().getString(R.string.mainurl) + url[pos]);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                AllVariables.mProgress.stopProgressDialogue();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Each page start shows the shared progress dialog, which onPageFinished stops.
                AllVariables.mProgress.startProgressDialogue(getActivity(), null, false);
            }

            // Returns true on every path, so the WebView never navigates away from the loaded
            // page. A mailto link opens a send intent, one fixed site address opens in an outside
            // viewer, and any other link does nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                if (url.equalsIgnoreCase("https://www.communityapp.example/"))
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                else if (url.startsWith("mailto:")) {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                } else {
                    return true;
                }
                return true;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes instead of creating a new one.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.about, container, false);
        inItUi(mView);
        return mView;
    }
}
