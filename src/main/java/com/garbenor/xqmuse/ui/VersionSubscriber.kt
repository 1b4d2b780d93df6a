/*
 * Compares the server's latest version with the installed one. When the server's is newer and is
 * not the version the user chose to skip, an update dialog is shown; every other success or error
 * case continues startup through startNext. VersionTipCallback receives the dialog's buttons.
 */
package com.garbenor.xqmuse.ui

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.network.entity.Version
import com.garbenor.xqmuse.utils.extention.isNewerVersionThan
import org.jetbrains.anko.startActivity

class VersionSubscriber(val baseActivity: BaseActivity, val showToast: Boolean, helper: RequestHelper, val splashActivity: SplashActivity) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        val version = data as Version?
        val versionNo = version?.versionNo
        // A null response or an empty versionNo skips the comparison and goes straight to
        // startNext.
        if (!versionNo.isNullOrEmpty()) {
            val ver = version!!
            //当前版本
            val s = splashActivity.getAppVersion(splashActivity) ?: ""
            // For example, if the user tapped "later" on 2.1.0, ignoreVersion holds 2.1.0. A
            // server that reports 2.1.0 again then skips the dialog, while 2.2.0 shows it.
            if (versionNo.isNewerVersionThan(s)) {
                //如果跟已忽略的版本一致
                if (versionNo == SPUtils.instance().getString("ignoreVersion")) {
                    //继续执行原本逻辑
                    splashActivity.startNext()
                } else {
                    TipDialog.show(splashActivity.supportFragmentManager, ver.remark, VersionTipCallback(ver, this), "立即更新", "下次再说", false, "有新版本啦！")
                }
            } else {
                splashActivity.startNext()
            }
        } else {
            splashActivity.startNext()
        }
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast
    override fun onError(code: Int, msg: String) {
        // For 700, 401 or 501 startup still continues, the stored login is cleared and
        // MainActivity opens with isShowLogin.
        if (code == 700 || code == 401 || code == 501) {
            splashActivity.startNext()
            SPUtils.instance().remove("token")
                .remove("userId")
                .apply()
            baseActivity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            // Other errors go to the base handler first, then startup continues.
            super.onError(code, msg)
            splashActivity.startNext()
        }
        baseActivity.dismissDialog()
    }
}
