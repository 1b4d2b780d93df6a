/*
 * Handles the reply to a voice detail request for the meditation screen, using
 * MeditationDetailCallback as its listener. Both fragments' dialogs are closed before the detail
 * opens in the listener's fragment. A session error (401 or 501) wipes the token and user id and
 * starts MainActivity with the login flag. Other errors use the base subscriber's handling.
 */
package com.garbenor.xqmuse.ui.home

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.VoiceDetail

import org.jetbrains.anko.startActivity

class MeditationDetailSubscriber(
    private val fragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val listener: MeditationDetailCallback
) : ResultDataSubscriber<Any>(helper) {
    /**
     * The constructor flag decides whether the base subscriber shows toasts.
     */
    override fun isShowToast() = showToast
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        // A null result skips navigation; any other type fails the cast with an exception.
        val detail = data as VoiceDetail?
        listener.fragment.dismissDialog()
        detail?.goDetail(listener.fragment.requireContext())
    }

    override fun onError(code: Int, msg: String) {
        // Session no longer valid: clear the stored login and return to the login screen
        if (code == 401 || code == 501) {
            listener.fragment.dismissDialog()
            SPUtils.instance()
                .remove("token")
                .remove("userId")
                .apply()
            // The login screen is started from the owning fragment's activity, which must still be
            // attached.
            fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
            listener.fragment.dismissDialog()
        }
        // Closes the owning fragment's dialog after both the session and the general error
        // branches.
        fragment.dismissDialog()
    }

}
