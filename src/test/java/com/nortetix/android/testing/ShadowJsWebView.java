package com.nortetix.android.testing;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Robolectric's WebView runs no JavaScript and loads no page. This one runs the scripts of the app's
 * own asset pages (Rhino) with the JavaScript interfaces the app added, and then the "javascript:"
 * URLs the app loads into them, as a device's WebView would. A web page is fetched after the load
 * call returns, following redirects, and the app's WebViewClient is told where it finished.
 */
@Implements(WebView.class)
public class ShadowJsWebView extends ShadowWebView {
    private static final Pattern SCRIPT = Pattern.compile("(?s)<script[^>]*>(.*?)</script>");
    private static final Pattern TITLE = Pattern.compile("(?s)<title>(.*?)</title>");
    private String title;
    private ScriptableObject scope;
    @RealObject
    private WebView view;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (url.startsWith("file:///android_asset/")) {
            scope = page(url.substring("file:///android_asset/".length()));
        } else if (url.startsWith("javascript:") && scope != null) {
            run(url.substring("javascript:".length()));
        } else if (url.startsWith("http")) {
            new Handler(Looper.getMainLooper()).post(() -> finished(url));
        }
    }

    private void finished(String url) {
        String last = url;
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                Matcher m = TITLE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                title = m.find() ? m.group(1) : null;
            }
        } catch (IOException e) {
            title = null;
        }
        if (c != null) {
            // Where the redirects led, even to an error page.
            last = c.getURL().toString();
        }
        if (getWebViewClient() != null) {
            getWebViewClient().onPageFinished(view, last);
        }
    }

    @Implementation
    protected String getTitle() {
        return title;
    }

    private ScriptableObject page(String asset) {
        String html;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            ScriptableObject s = cx.initStandardObjects();
            Object bridge = getJavascriptInterface("AndroidFunction");
            if (bridge != null) {
                ScriptableObject.putProperty(s, "AndroidFunction", Context.javaToJS(bridge, s));
            }
            Matcher m = SCRIPT.matcher(html);
            while (m.find()) {
                cx.evaluateString(s, m.group(1), asset, 1, null);
            }
            return s;
        } finally {
            Context.exit();
        }
    }

    private void run(String code) {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            cx.evaluateString(scope, code, "javascript:", 1, null);
        } finally {
            Context.exit();
        }
    }
}
