/*
 * Routes a request result into a fragment: on success the fragment's dialog is dismissed first and
 * then the success lambda runs. Codes 401 and 501 clear token and userId and open MainActivity
 * from the host activity with isShowLogin true. All other codes, 700 included, go to the base
 * onError.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class FragmentSubscriber82<T>(private val fragment: BaseFragment, private val success: (String?, T?) -> Unit, private val showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<T>(helper) {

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
                // requireActivity() throws if the fragment is no longer attached when the error
                // arrives.
                fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
            }
            else->super.onError(code, msg)

        }
        fragment.dismissDialog()
    }


}
