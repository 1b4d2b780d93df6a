/*
 * Handles the share info response for ShareActivity. On success it casts the data to ShareInfo,
 * copies its qrCode and poster into the activity's fields, loads the rules HTML into the web view
 * and sets the poster and QR code images. On errors 700, 401 and 501 it clears the stored token
 * and userId and opens MainActivity with isShowLogin set. Both paths dismiss the activity's
 * loading dialog.
 */
package com.garbenor.xqmuse.ui.mine

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.ShareInfo
import android.webkit.WebView
import org.jetbrains.anko.startActivity

class ShareInfoSubscriber(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val shareActivity: ShareActivity
) :
    ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        // A null response leaves both fields empty and skips every view update, but the dialog is
        // still dismissed.
        val shareInfo = data as ShareInfo?
        shareActivity.qrcode = shareInfo?.qrCode ?: ""
        shareActivity.poster = shareInfo?.poster ?: ""
        shareInfo?.let {
            shareActivity.findViewById<SimpleDraweeView>(R.id.iv_code).setImageURI(it.qrCode)
            // The rules HTML is appended after a fixed head whose viewport and styles limit images
            // and the body to the screen width.
            shareActivity.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                null,
                "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>" +
                        it.rules,
                "text/html",
                "utf-8",
                null
            )
            // The poster fills both iv_share and iv_poster, and the QR code also goes into
            // iv_share_code besides iv_code.
            shareActivity.run {
                findViewById<SimpleDraweeView>(R.id.iv_share).setImageURI(it.poster)
                findViewById<SimpleDraweeView>(R.id.iv_poster).setImageURI(it.poster)
                findViewById<SimpleDraweeView>(R.id.iv_share_code).setImageURI(it.qrCode)
            }
        }
        activity.dismissDialog()
    }

    /**
     * ShareActivity passes true here, which turns on the base subscriber's toast behaviour.
     */
    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        when (code) {
            // Session no longer valid: clear credentials and go back to login
            700, 401, 501 -> {
                // Removing token and userId before launching MainActivity means the login screen
                // starts with no stored session.
                SPUtils.instance().remove("token").remove("userId").apply()
                activity.startActivity<MainActivity>("isShowLogin" to true)
            }
            else -> super.onError(code, msg)
        }
        activity.dismissDialog()
    }
}
