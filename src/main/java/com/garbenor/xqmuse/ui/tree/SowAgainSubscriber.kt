package com.garbenor.xqmuse.ui.tree

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class TreeFragmentOnFirstVisibleToUser8RequestSubscriber(private val fragment: BaseFragment, private val showToast: Boolean, helper: RequestHelper,private val owner: TreeFragmentOnFirstVisibleToUserClosure8) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        owner.owner.getTree()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        if (code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            fragment.requireActivity().startActivity<MainActivity>(Pair("isShowLogin", true))
        } else super.onError(code, msg)
        fragment.dismissDialog()
    }
}
