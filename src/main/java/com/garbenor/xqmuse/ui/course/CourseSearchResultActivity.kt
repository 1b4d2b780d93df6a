/*
 * Searches courses by keyword and shows the results in a two-column grid with pull-to-refresh and
 * load-more paging. The keyword comes from the launching intent's "key" extra and can be replaced
 * from the search box, which triggers a refresh. getData requests the page held in page for the
 * current key, and its callback merges the results into list, which the adapter renders, then
 * closes the refresh or load-more state. Tapping a result fetches that course's detail and opens
 * it. On codes 700, 401 or 501, both requests remove the stored token and userId and open
 * MainActivity with login shown.
 */
package com.garbenor.xqmuse.ui.course

import androidx.recyclerview.widget.GridLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.visible
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.CourseBean
import com.garbenor.xqmuse.network.entity.CourseDetail
import com.garbenor.xqmuse.network.entity.CourseListBean
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.course.adapter.CourseGridAdapter
import kotlinx.android.synthetic.main.activity_search_result.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class CourseSearchResultActivity:TransparentStatusBarActivity() {


    /**
     * The current search keyword, sent with every getData call; it changes only in initView and on
     * a non-empty search tap.
     */
    private var key = ""
    /**
     * A 1-based page index: the refresh listener resets it to 1, load-more increments it before
     * the request, and a failed load-more steps it back.
     */
    var page = 1
    val list = arrayListOf<CourseBean>()
    /**
     * Holds a reference to list, so the grid updates when list is changed and notifyDataSetChanged
     * is called.
     */
    val adapter = CourseGridAdapter(list)

    override fun setContentView(): Int {
        return R.layout.activity_search_result
    }

    override fun initClick() {
        tv_search.setOnClickListener {
            val s = et_search.text.toString()
            // An empty box only shows a toast and keeps the previous key. Otherwise autoRefresh
            // fires the refresh listener set in initView, which resets page to 1 and reloads.
            if (s.isEmpty()){
                toast("请输入搜索内容")
            }else {
                key = s
                refreshLayout.autoRefresh()
            }
        }
        adapter.setOnItemClickListener { _, position ->
            showDialog()
            // Looks up the id in list at the tapped position; navigation is left to goDetail on
            // the returned detail, and nothing opens when data is null.
            HttpManager.getPayCourseInfoById(list[position].id)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<CourseDetail>(this){
                    override fun onSuccess(msg: String?, data: CourseDetail?) {
                        dismissDialog()
                        data?.goDetail(this@CourseSearchResultActivity)
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        // invalid session: clear login state and show login
                        if (code == 700||code == 401||code==501) {
                            dismissDialog()
                            SPUtils.instance().remove("token")
                                .remove("userId").apply()
                            startActivity<MainActivity>("isShowLogin" to true)
                        } else {
                            super.onError(code, msg)
                            dismissDialog()
                        }
                        dismissDialog()
                    }
                })



        }
    }

    override fun initView() {
        // Falls back to an empty string when the extra is missing, so the first getData below
        // still runs with an empty keyword.
        key = intent.getStringExtra("key") ?: ""
        et_search.setText(key)
        rv_result.layoutManager = GridLayoutManager(this,2)
        rv_result.adapter = adapter
        refreshLayout.setOnRefreshListener{
            page = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener{
            page++
            getData()
        }
        // Initial load of page 1 with the intent's keyword, made directly without the refresh
        // animation.
        getData()
    }


    private fun getData(){
        HttpManager.queryCourseList(page, null, key)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<CourseListBean>(this){
                override fun onSuccess(msg: String?, data: CourseListBean?) {
                    // Page 1 replaces the list, while later pages append to it; a null data or a
                    // null list adds nothing.
                    if (page == 1){
                        list.clear()
                    }
                    list.addAll(data?.list?: arrayListOf())
                    adapter.notifyDataSetChanged()
                    tv_empty.gone()
                    // An empty overall list ends with no more data and shows tv_empty. A non-empty
                    // list with an empty new page means the end was reached. Otherwise the normal
                    // refresh or load-more finish is chosen by page. For example, if page 3
                    // returns 0 items while list holds 40, finishLoadMoreWithNoMoreData is called.
                    if (list.isEmpty()){
                        refreshLayout.finishRefreshWithNoMoreData()
                        tv_empty.visible()
                    }else if (data?.list.isNullOrEmpty()){
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }else if (page == 1){
                        refreshLayout.finishRefresh()
                    }else{
                        refreshLayout.finishLoadMore()
                    }
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    // invalid session: clear login state and show login
                    if (code == 700||code == 401||code==501) {
                        // A failed first page ends the refresh as unsuccessful. A failed later
                        // page ends load-more and decrements page, so the next load-more asks for
                        // the same page again: if page 2 fails, page drops back to 1 and the next
                        // load-more requests 2.
                        if(page == 1){
                            refreshLayout.finishRefresh(false)
                        }else{
                            refreshLayout.finishLoadMore(false)
                            page--
                        }
                        SPUtils.instance().remove("token")
                            .remove("userId").apply()
                        startActivity<MainActivity>("isShowLogin" to true)
                    } else {
                        super.onError(code, msg)
                        if(page == 1){
                            refreshLayout.finishRefresh(false)
                        }else{
                            refreshLayout.finishLoadMore(false)
                            page--
                        }
                    }
                    dismissDialog()
                }
            })


    }
}
