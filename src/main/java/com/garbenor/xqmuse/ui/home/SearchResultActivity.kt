/*
 * Searches by keyword and shows the paged results in a two-column grid, with pull-to-refresh and
 * load-more. initView reads the starting keyword from the intent, wires the refresh layout and
 * fetches page 1. The search button replaces the keyword and triggers a refresh, and tapping a
 * result fetches its details and opens them. key, page and list are shared state: getData reads
 * them and the adapter displays list. When a request fails with 700, 401 or 501, the stored token
 * and userId are removed and MainActivity opens with isShowLogin set to true.
 */
package com.garbenor.xqmuse.ui.home

import androidx.recyclerview.widget.GridLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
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
import kotlinx.android.synthetic.main.activity_search_result.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SearchResultActivity : TransparentStatusBarActivity() {

    /**
     * Keyword sent to the search request; it changes only when the user taps search with non-empty
     * text.
     */
    private var key = ""
    /**
     * Page numbers start at 1, and getData treats page 1 as a refresh that replaces the list
     * instead of appending to it.
     */
    var page = 1
    private val pageSize = 10
    /**
     * The adapter shares this list by reference, so changing it and calling notifyDataSetChanged
     * updates the grid.
     */
    val list = ArrayList<CommonItemBean>()
    val adapter = VoiceGridAdapter(list)

    override fun initClick() {
        tv_search.setOnClickListener {
            val s = et_search.text.toString()
            when {
                s.isEmpty() -> toast("请输入搜索内容")
                else -> {
                    key = s
                    // autoRefresh runs the refresh listener set in initView, which resets page to
                    // 1 and fetches with the new key.
                    refreshLayout.autoRefresh()
                }
            }
        }
        adapter.setOnItemClickListener { _, position ->
            showDialog()
            // The adapter shares list, so position indexes the tapped item directly.
            HttpManager.getMeditationDetails(list[position].id)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<VoiceDetail>(this) {
                        override fun onSuccess(msg: String?, data: VoiceDetail?) {
                            dismissDialog()
                            // goDetail gets this activity as its context; when data is null,
                            // nothing opens.
                            data?.goDetail(this@SearchResultActivity)
                            dismissDialog()
                        }

                        override fun isShowToast(): Boolean = true

                        override fun onError(code: Int, msg: String) {
                            when (code) {
                                // Session no longer valid: clear login state and ask for login again
                                700, 401, 501 -> {
                                    dismissDialog()
                                    SPUtils.instance().remove("token")
                                            .remove("userId")
                                            .apply()
                                    startActivity<MainActivity>("isShowLogin" to true)
                                }
                                else -> {
                                    super.onError(code, msg)
                                    dismissDialog()
                                }
                            }
                            dismissDialog()
                        }
                    })
        }
    }

    override fun initView() {
        // A missing extra leaves key empty, and the first fetch still runs with it.
        key = intent.getStringExtra("key") ?: ""
        et_search.setText(key)
        rv_result.layoutManager = GridLayoutManager(this, 2)
        rv_result.adapter = adapter
        refreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            // page is raised before the request, and onError lowers it again on failure, so a
            // retry asks for the same page.
            page++
            getData()
        }
        getData()
    }


    private fun getData() {
        HttpManager.search(key, page, pageSize).defaultScheduler().subscribe(object : ResultDataSubscriber<SearchResult>(this) {
            override fun onSuccess(msg: String?, data: SearchResult?) {
                val result = data
                // Example: page 3 adds its items after the 20 already loaded, while page 1
                // replaces them.
                if (page == 1) {
                    list.clear()
                }
                list.addAll(result?.list ?: ArrayList())
                adapter.notifyDataSetChanged()
                tv_empty.gone()
                // The checks run in order. An empty overall list shows the empty text. Otherwise
                // an empty page ends paging, as when page 4 returns nothing after 30 items.
                // Otherwise the refresh or load-more finishes normally.
                when {
                    list.isEmpty() -> {
                        refreshLayout.finishRefreshWithNoMoreData()
                        tv_empty.visible()
                    }
                    result?.list.isNullOrEmpty() -> refreshLayout.finishLoadMoreWithNoMoreData()
                    page == 1 -> refreshLayout.finishRefresh()
                    else -> refreshLayout.finishLoadMore()
                }
                dismissDialog()
            }

            override fun isShowToast(): Boolean = true

            override fun onError(code: Int, msg: String) {
                when (code) {
                    // Session no longer valid: clear login state and ask for login again
                    700, 401, 501 -> {
                        // The indicator is closed with a failure flag before the user is sent to
                        // log in.
                        if (page == 1) {
                            refreshLayout.finishRefresh(false)
                        } else {
                            refreshLayout.finishLoadMore(false)
                            page--
                        }
                        SPUtils.instance().remove("token")
                                .remove("userId")
                                .apply()
                        startActivity<MainActivity>("isShowLogin" to true)
                    }
                    else -> {
                        super.onError(code, msg)
                        if (page == 1) {
                            refreshLayout.finishRefresh(false)
                        } else {
                            refreshLayout.finishLoadMore(false)
                            page--
                        }
                    }
                }
                dismissDialog()
            }
        })
    }

    override fun setContentView(): Int = R.layout.activity_search_result
}
