/*
 * Replaces PushCourseFragment's category menu with the categories a request returned and refreshes
 * its adapter, clearing first so repeated loads from refresh() replace entries rather than add to
 * them.
 */
package com.garbenor.xqmuse.ui.course

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.CourseType

import org.jetbrains.anko.startActivity

/**
 *  @Description:     获取课程分类类型
 */
class PushCourseTypeSubscriber(
    private val fragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val owner: PushCourseFragment
) : ResultDataSubscriber<ArrayList<CourseType>>(helper) {
    override fun onSuccess(msg: String?, data: ArrayList<CourseType>?) {
        fragment.dismissDialog()
        owner.topMenu.clear()
        // A null payload leaves the menu empty after the clear.
        owner.topMenu.addAll(data ?: arrayListOf())
        owner.topMenuAdapter.notifyDataSetChanged()

    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     * Codes 401 and 501 drop the stored token and userId and reopen MainActivity with login shown;
     * other codes use the base handling, and the dialog is hidden either way.
     */
    override fun onError(code: Int, msg: String) {
        when (code) {
            401, 501 -> {//token验证失败
                SPUtils.instance().remove("token").remove("userId").apply()
                fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
            }
            else -> {
                super.onError(code, msg)
            }
        }
        //隐藏对话框
        fragment.dismissDialog()
    }
}
