/*
 * Returns a BaseFragment's request results to the success lambda after dismissing the fragment's
 * dialog. When onError gets 401 or 501, the token and userId are cleared and the host activity
 * opens MainActivity with isShowLogin true. The dialog is dismissed on every error path.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class FragmentResultSubscriber26(
    private val fragment: BaseFragment,
    private val success: (msg: String?, data: Any?) -> Unit,
    private val showToast: Boolean,
    helper: RequestHelper
) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        success(msg, data)
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // 登录失效：清除登录信息并回到首页登录
        if (code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
        } else {
            // Example: code 700 is not matched here, so unlike the activity subscribers it reaches
            // ResultDataSubscriber's onError and the session is kept.
            super.onError(code, msg)
        }
        fragment.dismissDialog()
    }
}
