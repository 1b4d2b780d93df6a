/*
 * Receives one page of courses for PushCourseFragment and merges it into the fragment's list,
 * using the fragment's page counter to tell a pull-to-refresh (page 1) from a load-more. After
 * updating the grid it ends the matching SmartRefreshLayout gesture. On failure it ends that
 * gesture as failed and, past page 1, steps page back. Codes 401 and 501 also clear the stored
 * token and userId and open MainActivity with login shown.
 */
package com.garbenor.xqmuse.ui.course

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.CourseListBean

import org.jetbrains.anko.startActivity

/**
 *  @Description:     推课页面获取课程
 */
class PushCourseDataSubscriber(
        private val fragment: BaseFragment,
        private val showToast: Boolean,
        helper: RequestHelper,
        private val owner: PushCourseFragment
): ResultDataSubscriber<CourseListBean>(helper) {
    override fun onSuccess(msg: String?, data: CourseListBean?) {
        fragment.dismissDialog()
        val bean = data
        // Page 1 replaces the list; any later page is appended, so the grid grows page by page.
        if (owner.page == 1) {
            owner.list.clear()
        }
        owner.list.addAll(bean?.list ?: arrayListOf())
        owner.adapter.notifyDataSetChanged()
        // Checked in order: an empty merged list means nothing to show at all; otherwise an empty
        // page means the end was reached (page 3 returns nothing after pages 1 and 2 filled the
        // list, giving finishLoadMoreWithNoMoreData); otherwise the gesture that started the
        // request ends normally.
        if (owner.list.isEmpty()) owner.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefreshWithNoMoreData()
        else if (bean?.list.isNullOrEmpty()) owner.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        else if (owner.page == 1) owner.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        else owner.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        when(code){
            401, 501 -> {//token验证失败
                if (owner.page == 1){
                    owner.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                }else{
                    owner.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                    // Undoes the load-more increment, so a failed page 2 puts page back to 1 and
                    // the next load-more requests page 2 again.
                    owner.page--
                }
                SPUtils.instance().remove("token").remove("userId").apply()
                fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
            }
            else -> {
                super.onError(code, msg)
                if (owner.page == 1){
                    owner.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                }else{
                    owner.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                    owner.page--
                }
            }
        }
        //隐藏对话框
        fragment.dismissDialog()
    }
}
