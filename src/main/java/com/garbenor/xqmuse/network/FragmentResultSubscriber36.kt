/*
 * Routes the outcome of a request made through RequestHelper to a BaseFragment, and closes the
 * fragment's dialog on every result. Success goes to the given lambda. Errors 401 and 501 clear
 * the saved token and userId and open MainActivity with isShowLogin set to true, while every other
 * code goes to the base handler.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.internals.AnkoInternals

class FragmentResultSubscriber36<T>(private val fragment: BaseFragment, private val success: (msg: String?, data: T?) -> Unit,
                                    private val showToast: Boolean, req: RequestHelper) :
        ResultDataSubscriber<T>(req) {
    override fun onSuccess(msg: String?, data: T?) {
        // Here the dialog is closed before the callback runs.
        fragment.dismissDialog()
        success.invoke(msg, data)
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        when (code) {
            /*登录状态失效*/
            401,
            501 -> {
                SPUtils.instance()
                        .remove("token")
                        .remove("userId")
                        .apply()
                // requireActivity() throws IllegalStateException if the fragment is no longer
                // attached when the error arrives.
                AnkoInternals.internalStartActivity(fragment.requireActivity(), MainActivity::class.java, arrayOf("isShowLogin" to true))
            }
            else -> super.onError(code, msg)
        }
        fragment.dismissDialog()
    }
}
