/*
 * Shows a paged list of gift exchange records with pull-to-refresh and load-more. The page counter
 * and the list are public because the request subscriber reads the page and fills the list.
 */
package com.garbenor.xqmuse.ui.tree

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.defaultScheduler

import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.Gift
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.tree.adapter.GiftRecordAdapter

import kotlinx.android.synthetic.main.layout_common_list.*

import org.jetbrains.anko.setBackgroundColorResource

class ExchangeRecordActivity : TransparentStatusBarActivity() {
    override fun setContentView(): Int = R.layout.layout_common_list

    /**
     * One-based page number: reset to 1 on refresh and raised by one on load-more before each
     * request.
     */
    var page = 1
    val list = ArrayList<Gift>()
    /**
     * The adapter wraps the same list instance, so the subscriber's changes appear once it calls
     * notifyDataSetChanged.
     */
    val adapter = GiftRecordAdapter(list)

    override fun initView() {
        cl_root.setBackgroundColorResource(R.color.white)
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter
        refreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            getData()
        }
        // Starts the refresh listener, which sets page 1 and makes the first request.
        refreshLayout.autoRefresh()
    }

    private fun getData() {
        // This activity fills the activity, helper and list-owner parameters of the subscriber.
        HttpManager.exchangeRecordList(page).defaultScheduler()
            .subscribe(ExchangeRecordSubscriber(this, true, this, this))
    }

    override fun initClick() {
    }
}
