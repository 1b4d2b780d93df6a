/*
 * Handles the result of one balance-list request for WalletDetailFragment, merges the returned
 * records into that fragment's list and ends its refresh or load-more state. Page 1 replaces the
 * list and later pages append to it. When a request fails, a page above 1 is rolled back. Codes
 * 401 and 501 also remove the stored token and userId and open MainActivity with isShowLogin set.
 */
package com.garbenor.xqmuse.ui.mine

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.WalletDetailBean
import kotlinx.android.synthetic.main.layout_common_list.*
import org.jetbrains.anko.startActivity

class WalletDetailSubscriber(val fragment: BaseFragment, private val showToast:Boolean,
                             helper: RequestHelper, private val owner: WalletDetailFragment)
    :ResultDataSubscriber<WalletDetailBean>(helper){
    override fun isShowToast(): Boolean =showToast

    override fun onSuccess(msg: String?, data: WalletDetailBean?) {
        fragment.dismissDialog()
        val bean = data
        if (owner.page == 1){
            owner.list.clear()
        }
        owner.list.addAll(bean?.list?: arrayListOf())
        owner.adapter.notifyDataSetChanged()
        // If page 1 returns zero records, the list stays empty and the refresh ends with no more
        // data, so load-more is not offered.
        if (owner.list.isEmpty()) {
            owner.refreshLayout.finishRefreshWithNoMoreData()
        } else {
            // Rows are already shown but this page brought none (for example page 3 is empty), so
            // load-more stops.
            if (bean?.list.isNullOrEmpty()){
                owner.refreshLayout.finishLoadMoreWithNoMoreData()
            }else {
                if (owner.page == 1){
                    owner.refreshLayout.finishRefresh()
                }else {
                    owner.refreshLayout.finishLoadMore()
                }
            }
        }
    }

    override fun onError(code: Int, msg: String) {
        // Codes other than 401 and 501 go through the handling in ResultDataSubscriber.
        if (code != 401 && code != 501){
            super.onError(code, msg)
            if (owner.page == 1){
                owner.refreshLayout.finishRefresh(false)
            }else {
                owner.refreshLayout.finishLoadMore(false)
                // This undoes the increment made by the load-more listener, so the next load-more
                // asks for the same page again.
                owner.page--
            }
        }else {
            if (owner.page == 1){
                owner.refreshLayout.finishRefresh(false)
            }else {
                owner.refreshLayout.finishLoadMore(false)
                owner.page--
            }
            // The stored session values are cleared before the login screen is requested.
            SPUtils.instance().remove("token").remove("userId").apply()
            fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
        }
        fragment.dismissDialog()
    }
}
