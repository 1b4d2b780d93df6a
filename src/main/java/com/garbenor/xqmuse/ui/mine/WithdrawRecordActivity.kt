/*
 * Shows a paged list of withdrawal records, optionally filtered by a year and month picked from a
 * dialog. Every reload path (first open, month pick, reset, pull-to-refresh, load-more) sets page
 * and then calls getData, which requests that page with the current year and month. A page-1
 * response replaces the list, while a later page is appended to it. Afterwards the refresh layout
 * is closed in the state that matches the result. On failure, a load-more page number is rolled
 * back, and for the listed session codes the stored login is cleared.
 */
package com.garbenor.xqmuse.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.ChooseMonthDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.Detail
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.mine.adapter.WithdrawAdapter
import com.garbenor.xqmuse.utils.extention.clickDelay
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import kotlinx.android.synthetic.main.activity_withdraw_record.*
import org.jetbrains.anko.startActivity

class WithdrawRecordActivity : TransparentStatusBarActivity() {

    /**
     * Both null means no month filter; the picker sets them together and reset clears them
     * together.
     */
    private var year: Int? = null
    private var month: Int? = null

    override fun initClick() {
        tv_month.clickDelay {
            val dialog = ChooseMonthDialog()
            dialog.setCallback(object : StringCallback {
                override fun onResult(rst: String) {
                    tv_month.text = rst
                    // The picked text is sliced by position: characters 0–3 give the year, and the
                    // month runs from index 5 up to but not including the last character, so an
                    // eight-character result yields its month from characters 5–6.
                    year = rst.substring(0, 4).toInt()
                    month = rst.substring(5, rst.length - 1).toInt()
                    // Going back to page 1 makes onSuccess clear the old rows instead of appending
                    // the filtered ones to them.
                    page = 1
                    getData()
                }

            })
            dialog.show(supportFragmentManager, "month")
        }
    }

    /**
     * Page number sent to withdrawalRecord; page 1 replaces the list and any higher page appends
     * to it.
     */
    private var page = 1
    private val list = arrayListOf<Detail>()
    /**
     * The adapter is built on this same list instance, so editing list and calling
     * notifyDataSetChanged is what redraws the rows.
     */
    private val adapter = WithdrawAdapter(list)
    override fun initView() {
        tv_reset.clickDelay {
            tv_month.text = "请选择"
            year = null
            month = null
            page = 1
            getData()
        }
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter
        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request, and onError steps it back on failure, so
            // the next pull retries the same page.
            page++
            getData()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        page = 1
        getData()
    }

    private fun getData() {
        HttpManager
            .withdrawalRecord(page, year, month)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<List<Detail>>(this) {
                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onSuccess(msg: String?, data: List<Detail>?) {
                    if (page == 1) list.clear()
                    list.addAll(data ?: arrayListOf())
                    adapter.notifyDataSetChanged()
                    // An empty merged list means nothing at all to show; a non-empty list with an
                    // empty new page stops further load-more.
                    if (list.isEmpty()) {
                        refreshLayout.finishRefreshWithNoMoreData()
                    } else {
                        if (data?.isEmpty() == true) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            if (page == 1) {
                                refreshLayout.finishRefresh()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        }
                    }
                    // dismissDialog runs at the end of both the success path and the error path.
                    dismissDialog()
                }

                override fun onError(code: Int, msg: String) {
                    when (code) {
                        // login no longer valid: clear the session and go back to login
                        700, 401, 501 -> {
                            // The indicator for the current request is closed as failed, and only
                            // a load-more decrements page, since page 1 is the floor.
                            if (page == 1) {
                                refreshLayout.finishRefresh(false)
                            } else {
                                refreshLayout.finishLoadMore(false)
                                page--
                            }
                            // Removes token and userId from the stored preferences, then opens
                            // MainActivity with isShowLogin set to true.
                            SPUtils.instance().remove("token").remove("userId").apply()
                            startActivity<MainActivity>("isShowLogin" to true)
                        }
                        else -> {
                            // Any other code goes to the base subscriber's handling first, and
                            // then the indicator is closed as failed in the same way.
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

    override fun setContentView() = R.layout.activity_withdraw_record
}
