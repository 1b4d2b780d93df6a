/*
 * Ends a fragment-owned request. The dialog is dismissed before the success lambda receives
 * message and data, and on error the session is reset or the base handler runs, then the dialog is
 * dismissed.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity

import org.jetbrains.anko.startActivity

class FragmentResultSubscriber60(private val fragment: BaseFragment, private val success: (msg:String?,data:Any?) -> Unit, val showToast:Boolean, helper: RequestHelper): ResultDataSubscriber<Any>(helper)  {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        success(msg,data)
    }

    override fun isShowToast()=showToast

    override fun onError(code: Int, msg: String) {
        // Code 700 is not in this check, so it reaches super.onError. Only 401 and 501 clear the
        // session keys, and requireActivity needs an attached fragment.
        if(code==401||code==501){
            SPUtils.instance().remove("token").remove("userId").apply()
            fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
        }else
            super.onError(code, msg)
        fragment.dismissDialog()
    }
}
