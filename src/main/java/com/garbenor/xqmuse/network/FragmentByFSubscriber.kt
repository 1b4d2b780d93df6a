/*
 * Delivers a request result to a fragment. On success the fragment's dialog closes and then the
 * success lambda receives the message and data. Codes 401 and 501 remove token and userId and
 * start MainActivity with isShowLogin true. Any other code, including 700, goes to the base
 * onError.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

/**
 * 传统回调Sub
 */
class FragmentByFSubscriber<T>(private val fragment: BaseFragment, private val success: (String?, T?) -> Unit, private val showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<T>(helper) {

    override fun onSuccess(msg: String?, data: T?) {
        fragment.dismissDialog()
        success(msg, data)
    }


    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(
        code: Int,
        msg: String
    ) {
        when(code){
            401,501->{//登录失效：清除登录信息并返回登录页
                SPUtils.instance().remove("token").remove("userId").apply()
                // requireActivity() throws unless the fragment is still attached.
                fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
            }
            else->super.onError(code, msg)

        }
        // The dialog is dismissed after both branches, so it never stays open on failure.
        fragment.dismissDialog()
    }


}
