/*
 * Loads the splash image: the response data is taken as a URL string and, while
 * SplashActivity.isLoad is true, set on the iv_img view. Errors get the same login-reset handling
 * as the other splash subscribers.
 */
package com.garbenor.xqmuse.ui

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import org.jetbrains.anko.startActivity

class ImgSubscriber(val baseActivity: BaseActivity, val showToast: Boolean, helper: RequestHelper, val splashActivity: SplashActivity) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        // A null URL is replaced by an empty string before setImageURI.
        val imageUrl = data as String?
        if (splashActivity.isLoad){
            // isLoad gates the write, so the image is only set while the flag is true.
            splashActivity.findViewById<SimpleDraweeView>(R.id.iv_img).setImageURI(imageUrl ?: "")
        }
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast
    /**
     * Every path, success or error, ends by dismissing the loading dialog.
     */
    override fun onError(code: Int, msg: String) {
        if (code == 700 || code == 401 || code == 501) {
            SPUtils.instance().remove("token")
                .remove("userId")
                .apply()
            baseActivity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
        }
        baseActivity.dismissDialog()
    }
}
