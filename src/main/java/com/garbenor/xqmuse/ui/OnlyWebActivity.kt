/*
 * Hosts a single WebView whose page and title come from the url and title intent extras. initView
 * turns on JavaScript and DOM storage. It shows the base activity's loading dialog when a page
 * starts and dismisses it when the page finishes, and it keeps link navigation inside this
 * WebView. A fixed title adds a title-bar button that opens another OnlyWebActivity for the
 * pushList address.
 */
package com.garbenor.xqmuse.ui

import android.graphics.Bitmap
import android.text.TextUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.github.zackratos.ultimatebar.UltimateBar
import com.garbenor.xqmuse.R
import kotlinx.android.synthetic.main.activity_only_web.*
import org.jetbrains.anko.startActivity

class OnlyWebActivity : TransparentStatusBarActivity() {

    override fun setContentView(): Int {
        return R.layout.activity_only_web
    }

    override fun initClick() {
    }

    override fun initView() {
        UltimateBar.with(this)
            .statusDark(true)
            .create().immersionBar()
        var title = intent.getStringExtra("title")
        var url = intent.getStringExtra("url")?:""
        setTitle(title)
        webView.settings.also {
            it.javaScriptEnabled  = true
            it.javaScriptCanOpenWindowsAutomatically  = true
            it.defaultTextEncodingName  = "utf-8"
            it.domStorageEnabled  = true
        }

        webView.webChromeClient  = object : WebChromeClient(){
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        }
        webView.webViewClient  = object : WebViewClient(){
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                dismissDialog()
            }

            // Shows the loading dialog that onPageFinished dismisses.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showDialog()
            }
            // Returning true means the WebView does not handle the link itself: non-empty urls are
            // loaded again in this same WebView, and empty ones are dropped.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if(!TextUtils.isEmpty(url)){
                    webView.loadUrl(url)
                }
                return true
            }
        }

        webView.loadUrl(url)

        // Same rule as in H5Activity: the second screen gets a different title, so it does not add
        // this button again.
        if (title=="爱心助力榜单"){
            titleBar.addRightButton("我的助力") {
                startActivity<OnlyWebActivity>("title" to "推荐名单","url" to intent.getStringExtra("pushList")) }
        }
    }




}
