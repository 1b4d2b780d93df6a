/*
 * Wraps a ResultDataSubscriber for a BaseFragment. It dismisses the fragment's dialog first and
 * then calls the success lambda. Error codes 401 and 501 remove the token and userId and start
 * MainActivity, through the host activity, with isShowLogin true. Other codes go to the
 * superclass.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class FragmentResultSubscriber24(
    private val fragment: BaseFragment,
    private val success: (msg: String?, data: Any?) -> Unit,
    private val showToast: Boolean,
    helper: RequestHelper
) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        // The dialog closes before the lambda runs, so the callback sees no dialog still open.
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
            super.onError(code, msg)
        }
        fragment.dismissDialog()
    }
}
