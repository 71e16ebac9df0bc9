package com.fenretra.app;

import android.view.Gravity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

// Page client of Core.webNow: links stay in the inline view, and a page that fails to load
// shows a retry panel over it.
public class WebPageClient extends WebViewClient {
    public final Core core;
    LinearLayout error;

    public WebPageClient(Core core) { this.core = core; }

    @Override public void onReceivedError(WebView v, WebResourceRequest r, WebResourceError e) {
        if (!r.isForMainFrame() || error != null) return;
        error = new LinearLayout(core);
        error.setOrientation(LinearLayout.VERTICAL);
        error.setGravity(Gravity.CENTER);
        error.setPadding(core.dp(24), 0, core.dp(24), 0);
        error.setBackgroundColor(0xFFF3F6F4);
        core.para(error, core.S("The page could not be loaded. Check your connection.", "صفحہ نہیں کھل سکا۔ اپنا کنکشن چیک کریں۔"));
        core.button(error, core.S("Retry", "دوبارہ کوشش کریں"), core.BRAND, 0xFFFFFFFF,
                new RunnableClickListener(new DeferredTask(this, r.getUrl().toString(), 0), 0));
        core.body.addView(error, new FrameLayout.LayoutParams(-1, -1));
    }

    // Takes the retry panel away and loads the page again.
    public static void retryWeb(WebPageClient client, String url) {
        client.core.body.removeView(client.error);
        client.error = null;
        client.core.body.post(new CoreTask(client.core, url, 0));
    }
}
