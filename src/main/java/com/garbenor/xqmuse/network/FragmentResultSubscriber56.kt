/*
 * Finishes a request started from a BaseFragment. On success it closes the fragment's dialog and
 * then passes the message and data to the lambda. Errors either force a fresh login or go to the
 * base handler.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity

import org.jetbrains.anko.startActivity

class FragmentResultSubscriber56(private val fragment: BaseFragment, private val success: (msg:String?,data:Any?) -> Unit, val showToast:Boolean, helper: RequestHelper): ResultDataSubscriber<Any>(helper)  {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        success(msg,data)
    }

    override fun isShowToast()=showToast

    override fun onError(code: Int, msg: String) {
        // Only 401 and 501 clear the stored token and userId before MainActivity opens with
        // isShowLogin. requireActivity throws if the fragment is detached at that moment.
        if(code==401||code==501){
            SPUtils.instance().remove("token").remove("userId").apply()
            fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
        }else
            super.onError(code, msg)
        fragment.dismissDialog()
    }
}
