/*
 * Shows one legal text in a WebView: the "type" argument picks which text HttpManager.getH5
 * requests, and the returned HTML is wrapped in a viewport and image-width header before it is
 * loaded. Instances come from newInstance, which stores the type in the arguments bundle that the
 * lazy type field reads back. WebView settings and the request are both set up in
 * onFirstVisibleToUser, so nothing loads until that callback runs. Error codes 401 and 501 clear
 * the stored token and userId and open MainActivity with isShowLogin set.
 */
package com.garbenor.xqmuse.ui.mine

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.os.bundleOf

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.H5Bean

import org.jetbrains.anko.startActivity

/**
 * @Description:服务条款与隐私政策
 */
class RuleFragment:BaseFragment(){

    companion object{
        const val TYPE_USER=1
        const val TYPE_PRIVACY=2
        /**
         * Stores the type under the "type" key. Use TYPE_USER or TYPE_PRIVACY, because the value
         * is passed unchanged to getH5.
         */
        fun newInstance(type:Int):RuleFragment{
            return RuleFragment().apply {
                arguments= bundleOf("type" to type)
            }
        }
    }

    override fun contentViewId(): Int {
        return R.layout.activity_web_view
    }

    /**
     * The view is looked up on first access, so this must not be read before the fragment's view
     * exists. The cast fails if R.id.webView is not a WebView.
     */
    private val webView by lazy {
        view?.findViewById<View>(R.id.webView) as WebView
    }

    /**
     * Falls back to 0 when the arguments bundle or the key is missing.
     */
    private val type by lazy {
        arguments?.getInt("type",0)?:0
    }



    override fun onFirstVisibleToUser() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.domStorageEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING


        webView.webChromeClient = object : WebChromeClient() {
        }

        webView.webViewClient = object : WebViewClient() {
        }

        defaultScheduler(HttpManager.getH5(type)).subscribe(object :
            ResultDataSubscriber<H5Bean>(this) {
            override fun onSuccess(msg: String?, data: H5Bean?) {
                dismissDialog()
                // The content is appended after an opening body tag, and the base URL is null.
                // When data is null, the appended text is the literal string "null".
                webView.loadDataWithBaseURL(
                    null,
                    "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>" + data?.content,
                    "text/html",
                    "utf-8",
                    null
                )
            }

            override fun isShowToast() = true

            override fun onError(code: Int, msg: String) {
                // Every other code goes to super.onError. dismissDialog runs after both branches.
                if (code == 401 || code == 501) {
                    //当前设备登录信息失败
                    SPUtils.instance().remove("token")
                        .remove("userId").apply()
                    requireActivity().startActivity<MainActivity>("isShowLogin" to true)
                } else super.onError(code, msg)
                dismissDialog()
            }

        })

    }
}
