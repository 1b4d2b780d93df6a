/*
 * Shows the user's growth level: a server call fills the level icon, progress text, next-level
 * hint, progress bar and an HTML description. initView hides the title bar, sets up a transparent
 * WebView and only then calls getInfo, so the HTML arrives in a configured view. Success and error
 * handlers both dismiss the loading dialog. On the login error codes, the stored token and userId
 * are removed and MainActivity is opened with isShowLogin set to true.
 */
package com.garbenor.xqmuse.ui.mine

import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.LevelBean
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_level.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.startActivity

class LevelActivity : TransparentStatusBarActivity() {

    override fun initView() {
        titleBar.gone()
        webView.settings.run {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            defaultTextEncodingName = "utf-8"
            domStorageEnabled = true
            setSupportZoom(true)//支持缩放
            useWideViewPort = true
            setLoadWithOverviewMode(true)
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        }
        webView.webChromeClient = object : WebChromeClient() {
        }
        webView.webViewClient = object : WebViewClient() {
        }
        // The background colour and drawable alpha are both zeroed so the page background shows
        // through the WebView.
        webView.backgroundColor = 0
        webView.background.alpha = 0
        getInfo()
    }

    private fun getInfo() {
        HttpManager.healingLevel()
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<LevelBean>(this) {
                override fun onSuccess(msg: String?, data: LevelBean?) {
                    iv_level.setImageURI(data?.levelIcon)

                    val level = "当前等级 ${data?.growthValue}/${data?.nextLevel}"
                    // The first four characters are the label, so the bold span runs from index 4
                    // up to the slash. For example, in "当前等级 30/100" the slash is at index 7, so "
                    // 30" is bold.
                    tv_current.text = SpanBuilder(level).bold(4, level.indexOf("/")).build()
                    // When level equals 10, the hint is blank instead of showing the remaining
                    // experience.
                    tv_next.text = if (data?.level == 10) {
                        ""
                    } else
                        "你离下一等级还差${data?.differenceLevel}经验值，加油!"
                    // The head adds a device-width viewport and styles that cap image and body
                    // widths at 100%, so server HTML fits the screen.
                    webView.loadDataWithBaseURL(
                        null, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style>" +
                                "<style>body{max-width:100% !important;}</style>" +
                                "</head><body>" + data?.content, "text/html", "utf-8", null
                    )

                    // A null response leaves the bar at 0 out of 100.
                    mProgressBar.max = data?.nextLevel ?: 100
                    mProgressBar.progress = data?.growthValue ?: 0
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    when (code) {
                        // 登录失效：清除登录信息并回到首页弹出登录
                        700,
                        401,
                        501 -> {
                            SPUtils.instance()
                                .remove("token")
                                .remove("userId")
                                .apply()
                            startActivity<MainActivity>("isShowLogin" to true)
                        }
                        else -> super.onError(code, msg)
                    }
                    // The dialog is dismissed after any error code, including after MainActivity
                    // is started.
                    dismissDialog()
                }
            })
    }

    override fun setContentView(): Int = R.layout.activity_level

    override fun initClick() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_rule.setOnClickListener {
        }
    }
}
