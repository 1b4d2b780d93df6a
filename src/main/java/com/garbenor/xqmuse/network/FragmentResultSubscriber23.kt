/*
 * Serves requests made from a BaseFragment. The fragment's dialog is dismissed before the success
 * lambda receives msg and data. On error, only 401 and 501 clear the token and userId and open
 * MainActivity with isShowLogin true. Code 700 is passed to the base handling, unlike the activity
 * subscribers.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

/**
 * Fragment 中Subscriber
 */
class FragmentResultSubscriber23(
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
            // requireActivity() needs the fragment to be attached to an activity when a 401 or 501
            // arrives.
            fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
        }
        fragment.dismissDialog()
    }
}
