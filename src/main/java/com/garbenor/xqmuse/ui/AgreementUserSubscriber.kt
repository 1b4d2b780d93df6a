/*
 * Does the same as the privacy subscriber for the second agreement text: the body goes into
 * SplashActivity.user and showPrivacyAgreement is tried. That call only opens the dialog when
 * privacy is also set.
 */
package com.garbenor.xqmuse.ui

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.H5Bean
import org.jetbrains.anko.startActivity

class AgreementUserSubscriber(val baseActivity: BaseActivity, val showToast: Boolean, helper: RequestHelper, val splashActivity: SplashActivity) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        // A missing body becomes an empty string, which still marks user as received.
        val h5 = data as H5Bean?
        val content = h5?.content ?: ""
        splashActivity.user = content
        splashActivity.showPrivacyAgreement()
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast
    override fun onError(code: Int, msg: String) {
        // On 700, 401 or 501 the stored login is dropped and MainActivity opens asking for login;
        // other codes go to the base handler.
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
