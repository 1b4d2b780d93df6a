/*
 * Searches nearby places page by page and shows them in a two-column grid, where tapping a place
 * opens its detail screen. The refresh layout drives every request. A pull or the keyboard search
 * action resets to the first page, a load-more advances the page, and both end in getData. Its
 * callback merges the page into the list the adapter shares, then closes the refresh or load-more
 * state and the dialog.
 */
package com.garbenor.xqmuse.ui.discovery

import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.GridLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.XQApplication
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.Place
import com.garbenor.xqmuse.network.entity.PlaceListBean
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.discovery.adapter.PlaceAdapter

import kotlinx.android.synthetic.main.activity_search_place.*

import org.jetbrains.anko.startActivity

class SearchPlaceActivity : TransparentStatusBarActivity() {
    /**
     * The adapter renders this same list object, so changes here only show after
     * notifyDataSetChanged.
     */
    private val list = ArrayList<Place>()
    private val adapter = PlaceAdapter(list)
    /**
     * One-based page index; when it is 1 the next response replaces the list instead of appending
     * to it.
     */
    private var page = 1
    /**
     * Null when the box is empty, so an empty query is sent as null rather than as an empty
     * string.
     */
    var search: String? = null

    override fun setContentView() = R.layout.activity_search_place

    override fun initView() {
        rv_result.layoutManager = GridLayoutManager(this, 2)
        rv_result.adapter = adapter
        // position indexes list directly, which works because the adapter renders this same list.
        adapter.setOnItemClickListener { view, position ->
            startActivity<PlaceDetailActivity>(Pair("id", list[position].id))
        }
        refreshLayout.setOnRefreshListener {
            search = et_search.text.toString()
            if (search.isNullOrEmpty())
                search = null
            // A new query always starts over from the first page.
            page = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            // The page is incremented before the request, so getData already sends the next page
            // number.
            page++
            getData()
        }
    }

    private fun getData() {
        // Sends the current page and query along with the coordinates stored on XQApplication.
        HttpManager.getMeditationPage(page, search, XQApplication.lat, XQApplication.lon).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<PlaceListBean>(this@SearchPlaceActivity) {
                    override fun onSuccess(msg: String?, data: PlaceListBean?) {
                        if (page == 1) {
                            list.clear()
                        }
                        // A null body or null list appends nothing, so the checks below still see
                        // a consistent list.
                        list.addAll(data?.list ?: arrayListOf())
                        adapter.notifyDataSetChanged()
                        // Example: page 1 with 10 items ends the refresh normally. Page 2 with no
                        // items takes the second branch and stops further load-more. Page 1 with
                        // no items leaves the list empty and takes the first branch.
                        when {
                            list.isEmpty() -> refreshLayout.finishRefreshWithNoMoreData()
                            data?.list?.isEmpty() == true -> {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                                dismissDialog()
                                // Returns early because the dialog was already dismissed on this
                                // branch.
                                return
                            }
                            else -> {
                                if (page == 1) {
                                    refreshLayout.finishRefresh()
                                } else {
                                    refreshLayout.finishLoadMore()
                                }
                            }
                        }

                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {

                        when (code) {
                            // For these codes, whichever indicator is active is closed as failed,
                            // and the logout path below runs instead of the base error handling.
                            700, 401, 501 -> {
                                if (page == 1) {
                                    refreshLayout.finishRefresh(false)
                                } else {
                                    refreshLayout.finishLoadMore(false)
                                    page--
                                }
                                // Clear the stored login and reopen the main screen with the login prompt
                                SPUtils.instance().remove("token").remove("userId").apply()
                                startActivity<MainActivity>(Pair("isShowLogin", true))
                            }
                            else -> {
                                // Other codes get the subscriber's default handling first, then
                                // the active indicator is closed as failed.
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


    override fun initClick() {
        tv_cancel.setOnClickListener { finish() }
        // Only the keyboard search action triggers a query.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search = et_search.text.toString()
                if (search.isNullOrEmpty())
                    search = null
                hideInputMethod()
                // autoRefresh fires the refresh listener, which reads the box again and resets
                // page to 1.
                refreshLayout.autoRefresh()
            }
            // Returning false lets the editor's default handling run as well.
            false
        }
    }
}
