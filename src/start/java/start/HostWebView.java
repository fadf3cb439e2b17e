/*
 * Part of the start (Start): the host's WebView engine, which Robolectric leaves out. Robolectric's
 * WebView only records loadUrl; a device's WebView fetches the page and tells the WebViewClient
 * about it. This does that part: it fetches an http(s) page and then, on the main thread, reports
 * onPageStarted, onLoadResource for the page and for each src/href the page names, and
 * onPageFinished. It runs no scripts.
 */
package start;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

    /**
     * Captures the quoted value of any src= or href= attribute in single or double quotes.
     * Unquoted attributes are not matched.
     */
    private static final Pattern RESOURCE = Pattern.compile("(?:src|href)\\s*=\\s*[\"']([^\"']+)[\"']");

    /**
     * The real WebView instance, which is passed to the client callbacks.
     */
    @RealObject
    private WebView webView;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // The super call keeps ShadowWebView's record of the loaded URL.
        super.loadUrl(url);
        // Other schemes stay recorded but produce no callbacks.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) return;
        Handler main = new Handler(Looper.getMainLooper());
        // The fetch runs on its own thread, so loadUrl returns at once.
        new Thread(() -> {
            List<String> resources = new ArrayList<>();
            // The page URL is always the first reported resource, even when the fetch fails.
            resources.add(url);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    // The body is decoded as UTF-8. Relative values are resolved against the page
                    // URL: for example, img/a.png on a page under /p/ becomes /p/img/a.png.
                    Matcher m = RESOURCE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (m.find()) resources.add(URI.create(url).resolve(m.group(1)).toString());
                }
            } catch (Exception e) {
                // Any exception, including a src value that URI.create rejects, ends the scan. The
                // resources found so far are still reported.
                System.out.println("[host] WebView could not load " + url + ": " + e);
            }
            main.post(() -> {
                WebViewClient client = getWebViewClient();
                // The client is read at delivery time, so a client set during the fetch is the one
                // called. A destroyed view gets no callbacks.
                if (client == null || wasDestroyCalled()) return;
                client.onPageStarted(webView, url, null);
                for (String resource : resources) {
                    // Checked again before each resource in case a callback destroys the view.
                    if (wasDestroyCalled()) return;
                    client.onLoadResource(webView, resource);
                }
                if (!wasDestroyCalled()) client.onPageFinished(webView, url);
            });
        }, "host-webview").start();
    }
}
