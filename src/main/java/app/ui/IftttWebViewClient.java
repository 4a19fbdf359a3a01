/*
 * Web view client for pages that need the user's session token. It lets the web view load every
 * link itself and shows the progress bar while a page loads. When a page finishes, it writes the
 * token into localStorage if the page came over https from the service's own host.
 */
package app.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velnedex.IftttApplets;

public class IftttWebViewClient extends WebViewClient {
    public final String sessionToken;
    public final ProgressBar progressBar;

    public IftttWebViewClient(IftttApplets activity, String sessionToken, ProgressBar bar) {
        super();
        this.sessionToken = sessionToken;
        progressBar = bar;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets this web view load the URL itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The token goes only to the service's own page, not to sites reached through its links.
        Uri page = Uri.parse(url);
        // Scheme and host must both match exactly; if a URL yields a null scheme or host, the
        // equals tests just return false.
        if ("https".equals(page.getScheme()) && "app.hubservice.example".equals(page.getHost())) {
            // Loading a javascript: URL runs the snippet inside the page that just finished.
            view.loadUrl("javascript:" + "localStorage.setItem(\"sessionToken\", \"" + sessionToken +
                    "\");");
        }
        // The bar is hidden after every page, whether or not the token was written.
        progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }
}
