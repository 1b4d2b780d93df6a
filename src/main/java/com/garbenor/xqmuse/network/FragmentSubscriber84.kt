/*
 * Connects a request to a fragment screen. Success dismisses the fragment's dialog before the
 * success lambda gets the message and data. Errors 401 and 501 remove token and userId and start
 * MainActivity with isShowLogin set to true. Other codes, 700 among them, use the base onError,
 * and the dialog is dismissed in every error case.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class FragmentSubscriber84<T>(private val fragment: BaseFragment, private val success: (String?, T?) -> Unit, private val showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<T>(helper) {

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
                // This only works while the fragment is attached to an activity.
                fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
            }
            else->super.onError(code, msg)

        }
        fragment.dismissDialog()
    }


}
