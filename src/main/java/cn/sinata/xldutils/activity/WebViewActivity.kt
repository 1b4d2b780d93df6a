/*
 * Shows a web page or an HTML fragment in a WebView below the title bar. The url extra decides
 * between loadUrl and loadDataWithBaseURL, the title extra sets the bar text, and a chrome client
 * may replace that text with the page title. Back navigates the WebView history before leaving the
 * activity.
 */
package cn.sinata.xldutils.activity

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.sinata.xldutils.R

/**
 * 网页：intent 的 "title" 为标题；"url" 为网址（http 开头）或 html 内容；
 * "restTitle" 为 true 时标题换成网页的标题
 */
open class WebViewActivity : TitleActivity() {

    /**
     * Lazy lookup, so it must not be touched before setContentView has inflated activity_web_view.
     */
    private val webView: WebView by lazy { findViewById<WebView>(R.id.webView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        title = intent.getStringExtra("title")
        val resetTitle = intent.getBooleanExtra("restTitle", false)
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            defaultTextEncodingName = "utf-8"
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (resetTitle && !title.isNullOrEmpty()) this@WebViewActivity.title = title
            }
        }
        val url = intent.getStringExtra("url") ?: ""
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url)
        } else {
            // Any other text is wrapped in a page with a device-width viewport and an img rule
            // that caps image width, so rich text containing images fits the screen.
            webView.loadDataWithBaseURL(
                null,
                "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" /><style>img{max-width:100% !important;height:auto !important;}</style></head><body>$url</body></html>",
                "text/html",
                "utf-8",
                null
            )
        }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
