/*
 * Shows a two-column grid of meditation items for one category and opens an item's detail when it
 * is tapped. The category comes from the "id" intent extra, and HttpManager fetches the items one
 * page at a time. initView sets up the grid, pull-to-refresh and load-more, then requests page 1.
 * getData replaces the list on page 1, appends on later pages, and ends the refresh layout's
 * spinner to match the result. Error codes 700, 401 and 501 remove the stored token and userId and
 * open MainActivity with the login flag.
 */
package com.garbenor.xqmuse.ui.home

import androidx.recyclerview.widget.GridLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.CommonItemBean
import com.garbenor.xqmuse.network.entity.SearchResult
import com.garbenor.xqmuse.network.entity.VoiceDetail
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.home.adapter.VoiceGridAdapter

import kotlinx.android.synthetic.main.layout_common_list.*

import org.jetbrains.anko.startActivity

class TypeVoiceActivity: TransparentStatusBarActivity() {

    /**
     * Page number to request next. Load-more increments it before calling getData, and a failed
     * later page decrements it again, so the next load-more asks for the same page.
     */
    var page = 1
    val list = arrayListOf<CommonItemBean>()
    /**
     * The adapter is given this same list instance, so changing list and then calling
     * notifyDataSetChanged updates the grid.
     */
    val adapter = VoiceGridAdapter(list)

    /**
     * Read lazily, on first use, from the intent that started the activity; a missing extra
     * becomes an empty string instead of null.
     */
    private val id by lazy {
        intent.getStringExtra("id")?:""
    }

    override fun initClick() {
        adapter.setOnItemClickListener { view, i ->
            showDialog()
            val activity = this

            // The item is looked up by position in the current list when the tap happens, and its
            // id is used to fetch the full detail.
            HttpManager.getMeditationDetails(list[i].id).defaultScheduler().subscribe(object : ResultDataSubscriber<VoiceDetail>(activity) {
                override fun onSuccess(msg: String?, data: VoiceDetail?) {
                    dismissDialog()
                    // A null detail opens nothing, and the dialog is still dismissed.
                    data?.goDetail(this@TypeVoiceActivity)
                    activity.dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    // These codes mean the session is no longer valid: clear it and ask for login
                    if (code == 700
                            || code == 401
                            || code == 501) {
                        dismissDialog()
                        SPUtils.instance().remove("token").remove("userId").apply()
                        activity.startActivity<MainActivity>("isShowLogin" to true)
                    }else {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                    activity.dismissDialog()
                }
            })
        }
    }

    override fun initView() {
        setTitle(intent.getStringExtra("title"))
        rv_list.layoutManager = GridLayoutManager(this, 2)
        rv_list.adapter = adapter

        refreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }

        refreshLayout.setOnLoadMoreListener {
            page++
            getData()
        }
        getData()
    }

    private fun getData() {
        val activity = this
        HttpManager.getMeditationPageByCateId(id, page)
                .defaultScheduler().subscribe(object : ResultDataSubscriber<SearchResult>(this) {
                    override fun onSuccess(msg: String?, data: SearchResult?) {
                        if (page == 1)
                            list.clear()
                        // A null result or a null page list appends nothing.
                        list.addAll(data?.list?: arrayListOf())
                        adapter.notifyDataSetChanged()

                        // For example, if page 1 returns no items, the list is empty and refresh
                        // ends with no more data. If page 3 returns none while 20 items are
                        // already shown, load-more ends with no more data instead.
                        if (list.isEmpty()) {
                            refreshLayout.finishRefreshWithNoMoreData()
                        } else {
                            if (data?.list == null || data.list.isEmpty())
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            else if (page == 1) {
                                refreshLayout.finishRefresh()
                            } else
                                refreshLayout.finishLoadMore()
                        }

                        activity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        // These codes mean the session is no longer valid: clear it and ask for login
                        if (code == 700
                                || code == 401
                                || code == 501) {
                            // A failed request leaves the shown list as it was. For example, if
                            // page 2 fails, the load-more is marked failed and page goes back to
                            // 1.
                            if (page == 1)
                                refreshLayout.finishRefresh(false)
                            else {
                                refreshLayout.finishLoadMore(false)
                                page--
                            }

                            SPUtils.instance().remove("token").remove("userId").apply()
                            activity.startActivity<MainActivity>("isShowLogin" to true)
                        }else {
                            super.onError(code, msg)
                            if (page == 1)
                                refreshLayout.finishRefresh(false)
                            else {
                                refreshLayout.finishLoadMore(false)
                                page--
                            }
                        }
                        activity.dismissDialog()
                    }
                })
    }

    /**
     * This layout supplies rv_list and refreshLayout through the synthetic import.
     */
    override fun setContentView(): Int {
        return R.layout.layout_common_list
    }

}
