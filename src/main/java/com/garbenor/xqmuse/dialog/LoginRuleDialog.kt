/*
 * Bottom dialog that shows one titled rule text in a WebView. The static show helper stores the
 * content and a type code in arguments, and initView picks the title from the type and hands the
 * content to initWebView. Content beginning with "http" is loaded as a URL. Any other content is
 * treated as an HTML body fragment and wrapped in a page whose viewport and styles keep images and
 * the body within screen width.
 */
package com.garbenor.xqmuse.dialog

import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.R

class LoginRuleDialog : BaseDialogFragment() {
    companion object {
        /**
         * TYPE_ABOUT has no title branch of its own, so it falls into the else title like any
         * other unlisted value.
         */
        const val TYPE_USER = 1
        const val TYPE_PRIVACY = 2
        const val TYPE_ABOUT = 3
        const val TYPE_COUPON_CITY = 5
        fun show(fm: FragmentManager, content: String, type: Int) {
            LoginRuleDialog().apply {
                arguments = bundleOf("content" to content, "type" to type)
            }.showAllowingStateLoss(fm, "rule")
        }
    }

    /**
     * This is null only when there are no arguments. A missing key reads as 0, which matches no
     * constant and gets the else title.
     */
    private val type by lazy {
        arguments?.getInt("type")
    }
    private val content by lazy {
        arguments?.getString("content") ?: ""
    }

    override fun setContentView() = R.layout.dialog_bottom_rule

    override fun setGravity() = Gravity.BOTTOM

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // For example, type 2 gives the privacy title, while 3 or 0 gives the default
        // safety-notice title.
        requireView().findViewById<TextView>(R.id.tv_title).text = when (type) {
            TYPE_USER -> {
                "用户协议"
            }
            TYPE_PRIVACY -> {
                "隐私协议"
            }
            TYPE_COUPON_CITY -> {
                "可用城市"
            }
            else -> {
                "运动安全告知书"
            }
        }
        val webView = requireView().findViewById<WebView>(R.id.webView)
        initWebView(webView, content)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(webView: WebView, url: String) {
        val webSettings: WebSettings = webView.settings
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true//可缩放

        //不使用双击
        webSettings.useWideViewPort = false
        // Because zoom support is off, the built-in zoom controls enabled above have no effect.
        webSettings.setSupportZoom(false)

        webSettings.supportMultipleWindows()
        // Cached copies are used when present, and the network is used only on a cache miss.
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

        webSettings.allowFileAccess = true // 允许访问文件
        webSettings.setNeedInitialFocus(true) //当webview调用requestFocus时为webview设置节点
        webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        webSettings.loadsImagesAutomatically = true //支持自动加载图片
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webView.isScrollContainer = false
        webView.isScrollbarFadingEnabled = false
        webView.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        // A value such as "http..." loads directly. A value like "<p>terms</p>" takes the wrapper
        // branch instead.
        if(url.startsWith("http")){
            webView.loadUrl(url)
        } else{
            // The base URL is null, so relative links inside the fragment have nothing to resolve
            // against. The body tag is left open, and the HTML parser closes it.
            webView.loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>$url", "text/html", "utf-8", null)
        }
    }


}
