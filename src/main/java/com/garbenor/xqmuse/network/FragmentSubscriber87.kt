/*
 * Serves a fragment as the receiver of a request. The fragment's dialog is dismissed before the
 * success lambda runs. Failures with 401 or 501 erase token and userId and open MainActivity with
 * isShowLogin true. All remaining codes, 700 included, fall through to the base onError, and the
 * dialog is closed after both paths.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class FragmentSubscriber87<T>(private val fragment: BaseFragment, private val success: (String?, T?) -> Unit, private val showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<T>(helper) {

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
                // requireActivity() throws if the fragment has been detached before the error is
                // delivered.
                fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
            }
            else->super.onError(code, msg)

        }
        fragment.dismissDialog()
    }


}
