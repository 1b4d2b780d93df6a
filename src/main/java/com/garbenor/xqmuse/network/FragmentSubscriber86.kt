/*
 * Passes request outcomes to a fragment. A success closes the fragment's dialog and then hands the
 * message and data to the success lambda. An error with code 401 or 501 clears token and userId
 * and starts MainActivity with isShowLogin true. Other codes, 700 among them, go to the base
 * onError, followed by dialog dismissal.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class FragmentSubscriber86<T>(private val fragment: BaseFragment, private val success: (String?, T?) -> Unit, private val showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<T>(helper) {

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
                // The fragment has to be attached here, since requireActivity() throws when it is
                // not.
                fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
            }
            else->super.onError(code, msg)

        }
        fragment.dismissDialog()
    }


}
