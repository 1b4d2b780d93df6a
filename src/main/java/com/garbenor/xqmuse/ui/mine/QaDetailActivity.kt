/*
 * Shows one QA entry passed in the intent under "data". The question name, the description and a
 * customer service QR code go into their views. The entry's content HTML is wrapped in a page with
 * a viewport meta tag and styles that cap image and body width. It is then loaded into a
 * transparent WebView with JavaScript, DOM storage and zoom enabled. If the extra is missing, no
 * view is filled.
 */
package com.garbenor.xqmuse.ui.mine

import android.graphics.Color
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.QA
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_qa_detail.*

class QaDetailActivity : TransparentStatusBarActivity() {

    // Read lazily on first use in initView; it is null when no Parcelable was passed under "data".
    private val data: QA? by lazy { intent.getParcelableExtra<QA>("data") }

    override fun setContentView(): Int {
        return R.layout.activity_qa_detail
    }

    override fun initClick() {

    }

    override fun initView() {

        val webSettings = webView.settings

        //允许使用js
        webSettings.javaScriptEnabled = true

        //允许window.open打开新窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        //设置编码格式
        webSettings.defaultTextEncodingName = "utf-8"

        //启用dom storage
        //这个设置是使web原生支持HTML5本地存储的特性
        webSettings.domStorageEnabled = true

        //设置支持缩放
        webSettings.setSupportZoom(true)

        //支持视窗，解决页面宽度问题
        webSettings.useWideViewPort = true

        // Works with useWideViewPort so the page first appears zoomed out to fit the screen width.
        webSettings.loadWithOverviewMode = true


        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

        webView.webChromeClient = object : WebChromeClient() {
        };
        webView.webViewClient = object : WebViewClient() {
        }

        // The background alpha is also set to 0, so content drawn behind the WebView shows
        // through.
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.background!!.alpha = 0

        data?.let {
            tv_question.text = it.questionName
            tv_answer.text = it.questionDescription
            iv_code.setImageURI(it.customerServiceQrCode)

            //富文本
            val data = "<html><head>" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" />" +
                    "<style>img{max-width:100% !important;height:auto !important;}</style>" +
                    "<style>body{max-width:100% !important;}</style>" +
                    "</head><body>" + it.content

            // The base URL is null, so relative links or image paths in content have no base to
            // resolve against.
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)

        }

    }

}
