/*
 * Builds a full HTML page by placing content, with an optional heading, into a template stored as
 * a raw resource, and loads that page into a WebView. stringFromRawResource reads the template,
 * htmlPageForContent fills it, and loadHtmlInWebView configures the view before loading the
 * result.
 */
package com.zalveren.yourcriticalfriend.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalveren.yourcriticalfriend.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HTMLContentHelper {
    public static String htmlPageForContent(String content, String title, Resources resources){
        String htmlOutput;
        if (content == null) content = "";
        // The title is inserted as-is, so any markup in it is rendered; an empty or null title
        // adds no heading.
        if (title != null && title.length() > 0){
            content = "<h1 class='pagetitle'>" + title + "</h1>" + content;
        }
        String contentTokenRaw = stringFromRawResource(resources, R.raw.htmlcontent);
        // Every occurrence of the {{CONTENT}} token in the template is replaced.
        htmlOutput = contentTokenRaw.replace("{{CONTENT}}", content);

        return htmlOutput;
    }

    /**
     * Reads the resource line by line and appends a newline after each, the last one included; a
     * read failure returns null, and the reader is closed either way.
     */
    public static String stringFromRawResource(Resources resources, int resId) {
        InputStream inputStream = resources.openRawResource(resId);

        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder total = new StringBuilder();
        String line;
        try {
            while ((line = r.readLine()) != null) {
                total.append(line).append('\n');
            }
        } catch (IOException e){
            return null;
        } finally {
            try {
                r.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return total.toString();
    }

    public static void loadHtmlInWebView(String htmlContent, String title, WebView webView){
        String html = htmlPageForContent(htmlContent, title, webView.getResources());

        // JavaScript is on for the page, while loading content-provider URLs is turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // fall back to a 1x1 bitmap when there is no default poster
                Bitmap bitmap = super.getDefaultVideoPoster();
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                }
                return bitmap;
            }
        });
        // With a null base URL the page loads with about:blank as its base, and the text is given
        // as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
