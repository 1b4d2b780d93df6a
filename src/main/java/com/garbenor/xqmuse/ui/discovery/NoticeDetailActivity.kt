/*
 * Shows the detail page of a notice or a common question, chosen by the "type" extra, for the item
 * whose "id" extra is passed in. initView sets up the WebView and then calls getData, which asks
 * HttpManager.noticeDetail for the item. On success it fills the title and time views from the
 * fields for that type and loads the HTML body into the WebView. On the listed error codes it
 * clears the stored login and opens MainActivity to ask for login.
 */
package com.garbenor.xqmuse.ui.discovery

import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.Notice
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_notice_detail.*
import org.jetbrains.anko.startActivity

class NoticeDetailActivity : TransparentStatusBarActivity() {

    /**
     * A missing extra becomes an empty string, which is still sent in the request.
     */
    private val id by lazy { intent.getStringExtra("id") ?: "" }

    /**
     * Falls back to TYPE_NOTICE when the extra is absent, so the notice fields are used.
     */
    private val type:Int by lazy { intent.getIntExtra("type", TYPE_NOTICE) }

    override fun initView() {

        if (type == TYPE_QUESTION) setTitle("常见问题")

        // The settings are applied before getData runs, so the loaded content gets JavaScript and
        // DOM storage from the start.
        webView.settings?.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            defaultTextEncodingName = "utf-8"
            domStorageEnabled = true;
        }
        webView.webChromeClient = object : WebChromeClient() {

        }
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to an outside browser.
        webView.webViewClient = object : WebViewClient() {

        }
        getData()
    }


    override fun initClick() {
    }

    override fun setContentView(): Int =R.layout.activity_notice_detail

    private fun getData() {
        HttpManager.noticeDetail(id, type)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Notice>(this@NoticeDetailActivity) {
                    override fun isShowToast(): Boolean = true

                    override fun onSuccess(msg: String?, data: Notice?) {
                        data?.let {
                            // Any type other than TYPE_NOTICE, not only TYPE_QUESTION, reads the
                            // question fields.
                            var content: String?
                            if (type == TYPE_NOTICE) {
                                tv_title.text = it.noticeTitle
                                tv_time.text=it.noticeTime
                                content = it.noticeContents
                            } else {
                                tv_title.text = it.quesTitle
                                tv_time.text= it.quesTime
                                content = it.quesContents
                            }
                            // The viewport meta and max-width rules make wide images and the body
                            // shrink to the screen width.
                            webView.loadDataWithBaseURL(null,
                                    "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" />" +
                                            "<style>img{max-width:100% !important;height:auto !important;}</style>" +
                                            "<style>body{max-width:100% !important;}</style>" +
                                            "</head><body>" + content, "text/html", "utf-8", null)
                        }
                        // Runs even when data is null.
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        // For these three codes, token and userId are removed together and the
                        // base class error handling is skipped.
                        if (code ==700||code==401||code==501) {
                            SPUtils.instance().remove("token").remove("userId").apply()
                            startActivity<MainActivity>("isShowLogin" to true)
                        } else {
                            super.onError(code, msg)
                        }
                        dismissDialog()
                    }

                })
    }

    companion object {
        /**
         * These values are read from the "type" extra and passed unchanged to noticeDetail.
         */
        const val TYPE_NOTICE = 1
        const val TYPE_QUESTION = 2
    }

}
