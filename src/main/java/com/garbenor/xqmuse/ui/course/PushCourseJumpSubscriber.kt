/*
 * Handles the course-detail lookup started by PushCourseFragment's jumpCourse. On success it hides
 * the progress dialog and lets the returned CourseDetail open its own screen through goDetail with
 * the fragment's context. A null detail closes the dialog and goes nowhere. Errors also close it;
 * codes 401 and 501 additionally clear the saved token and userId and open MainActivity with
 * isShowLogin set.
 */
package com.garbenor.xqmuse.ui.course

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.CourseDetail

import org.jetbrains.anko.startActivity

/**
 *  @Description:     推课页面跳转课程
 */
class PushCourseJumpSubscriber(
    private val fragment: BaseFragment, private val showToast: Boolean, helper: RequestHelper, private val owner: PushCourseFragment
) : ResultDataSubscriber<CourseDetail>(helper) {
    override fun onSuccess(msg: String?, data: CourseDetail?) {
        fragment.dismissDialog()
        val detail = data
        owner.dismissDialog()
        detail?.goDetail(owner.requireContext()) //跳转
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        when (code) {
            401, 501 -> {//token验证失败
                owner.dismissDialog()
                SPUtils.instance().remove("token").remove("userId").apply()
                fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
            }
            else -> {
                super.onError(code, msg)
                owner.dismissDialog()
            }
        }
        //隐藏对话框
        fragment.dismissDialog()
    }
}
