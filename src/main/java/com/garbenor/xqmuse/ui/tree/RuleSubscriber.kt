/*
 * Handles the reply to a request whose data is an H5Bean. On success it closes the fragment's
 * dialog and opens H5Activity with the bean's content as its url and the close button hidden.
 * Error codes 401 and 501 clear the stored token and userId and open MainActivity with the login
 * flag set.
 */
package com.garbenor.xqmuse.ui.tree

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.H5Bean
import com.garbenor.xqmuse.ui.H5Activity
import org.jetbrains.anko.startActivity

class RuleSubscriber(private val fragment: BaseFragment,
                     private val showToast: Boolean,
                     helper: RequestHelper,
                     private val listener: RuleClick)
    : ResultDataSubscriber<Any>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        // Null data opens nothing, but the dialog is already closed.
        val bean = data as H5Bean?
        if(bean!=null){
            listener.treeFragment.requireActivity().startActivity<H5Activity>("title" to "规则说明","url" to bean.content,"showClose" to false)
        }
    }

    override fun isShowToast(): Boolean = showToast
    override fun onError(code: Int, msg: String) {
        // Only these two codes are treated as a lost session; all others go to the base handler.
        if (code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
        }
        fragment.dismissDialog()
    }
}
