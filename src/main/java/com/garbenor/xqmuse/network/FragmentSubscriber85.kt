/*
 * Handles a request result for a fragment. The fragment's dialog is dismissed before the success
 * lambda runs. For codes 401 and 501 the token and userId entries are removed and MainActivity
 * opens with isShowLogin true. Every other code, 700 included, reaches the base onError, and the
 * dialog is closed after either branch.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class FragmentSubscriber85<T>(private val fragment: BaseFragment, private val success: (String?, T?) -> Unit, private val showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<T>(helper) {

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
                // requireActivity() needs an attached fragment at this point, or it throws.
                fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
            }
            else->super.onError(code, msg)

        }
        fragment.dismissDialog()
    }


}
