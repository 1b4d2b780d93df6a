/*
 * Subscriber bound to a fragment: on success the fragment's dialog closes first and then the
 * callback gets the message and data; errors close the dialog as well. Only 401 and 501 clear the
 * login here, so code 700 falls through to the base error handling.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.internals.AnkoInternals

class FunctionsKt54(
        val fragment: BaseFragment,
        val success: (code: String?, data: Any?) -> Unit,
        val showToast: Boolean,
        helper: RequestHelper?
) : ResultDataSubscriber<Any>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        success(msg, data)
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // These codes drop the stored login and send the user back to log in
        if (code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            // requireActivity throws if the fragment is no longer attached to an activity when
            // this runs.
            AnkoInternals.internalStartActivity(fragment.requireActivity(), MainActivity::class.java,
                    arrayOf("isShowLogin" to true))
        } else
            super.onError(code, msg)
        fragment.dismissDialog()
    }
}
