/*
 * Handles the result of one exchange record page request. On success it replaces the list on page
 * 1 or appends to it on later pages, then ends the refresh or load-more state. On the codes named
 * below it clears the stored login and opens the main screen with login shown, and on any other
 * error it passes the error to the base handler. Both paths end the loading state as failed and
 * close the dialog.
 */
package com.garbenor.xqmuse.ui.tree

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.Gift

import kotlinx.android.synthetic.main.layout_common_list.*

import org.jetbrains.anko.startActivity

class ExchangeRecordSubscriber(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val exchangeActivity: ExchangeRecordActivity
) : ResultDataSubscriber<List<Gift>>(helper) {
    override fun isShowToast() = showToast

    /**
     * A null page is treated as empty.
     */
    override fun onSuccess(msg: String?, data: List<Gift>?) {
        val list = data
        if(exchangeActivity.page==1){
            exchangeActivity.list.clear()
        }
        exchangeActivity.list.addAll(list?:ArrayList())
        exchangeActivity.adapter.notifyDataSetChanged()
        // The branch order matters. An empty combined list means no data at all. An empty page
        // after a non-empty list means no more data, for example page 3 returning nothing while 20
        // rows are already shown. Otherwise the state ends by page number.
        when {
            exchangeActivity.list.isEmpty() -> exchangeActivity.refreshLayout.finishRefreshWithNoMoreData()
            list == null || list.isEmpty() -> exchangeActivity.refreshLayout.finishLoadMoreWithNoMoreData()
            exchangeActivity.page == 1 -> exchangeActivity.refreshLayout.finishRefresh()
            else -> exchangeActivity.refreshLayout.finishLoadMore()
        }
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        // These codes mean the login is no longer valid: clear it and ask for a new one
        if (700 == code ||
                401 == code ||
                501 == code) {
            // Ends whichever loading state the current page started, marked as failed.
            if (exchangeActivity.page == 1) {
                exchangeActivity.refreshLayout.finishRefresh(false)
            } else {
                exchangeActivity.refreshLayout.finishLoadMore(false)
                exchangeActivity.page--
            }
            // The stored token and user id are both removed before the main screen opens with the
            // isShowLogin extra set to true.
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
            if (exchangeActivity.page == 1) {
                exchangeActivity.refreshLayout.finishRefresh(false)
            } else {
                exchangeActivity.refreshLayout.finishLoadMore(false)
                exchangeActivity.page--
            }
        }
        activity.dismissDialog()
    }
}
