/*
 * Shows a column of course categories next to a two-column grid of courses from the selected
 * category, loaded page by page through HttpManager.queryCourseList. The "types" and "index"
 * extras set the categories and the first selection. typeAdapter.index holds the current category,
 * and getData reads it on every request. Refresh and category taps reset page to 1 and replace the
 * grid. Load-more increases page and appends to it. Tapping a course fetches its detail and passes
 * it to CourseDetail.goDetail.
 */
package com.garbenor.xqmuse.ui.course

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.garbenor.xqmuse.network.entity.CourseType
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.course.adapter.CourseTypeGridAdapter
import com.garbenor.xqmuse.ui.course.adapter.TypeAdapter
import kotlinx.android.synthetic.main.activity_type_course.*
import org.jetbrains.anko.startActivity

class TypeCourserActivity : TransparentStatusBarActivity() {
  private val types by lazy {
    intent.getParcelableArrayListExtra<CourseType>("types") ?: arrayListOf()
  }
  private val index by lazy {
    intent.getIntExtra("index", 0)
  }
  private val typeAdapter by lazy {
    TypeAdapter(types)
  }
  /**
   * The page number starts at 1. The refresh and load-more listeners change it before calling
   * getData, and getData's error handler moves it back one on a failed load-more.
   */
  var page = 1
  /**
   * The grid adapter wraps this same list. It is changed in place and then notifyDataSetChanged is
   * called, so the grid shows the current contents.
   */
  val list = arrayListOf<CourseBean>()
  val adapter = CourseTypeGridAdapter(list)
  override fun setContentView() = R.layout.activity_type_course

  override fun initView() {
    setTitle("全部课程")
    rv_type.layoutManager = LinearLayoutManager(this)
    typeAdapter.index = index
    rv_type.adapter = typeAdapter
    rv_list.layoutManager = GridLayoutManager(this,2)
    rv_list.adapter = adapter
    refreshLayout.setOnRefreshListener {
      page = 1
      getData()
    }
    refreshLayout.setOnLoadMoreListener {
      // The page is increased before the request. If the request fails, onError decreases it, so
      // the next load-more asks for the same page again.
      page++
      getData()
    }
    getData()
  }

  private fun getData() {
    // The category id is read when the request is made, so a tap in initClick that changes
    // typeAdapter.index changes which category is queried.
    HttpManager.queryCourseList(page, types[typeAdapter.index].id).defaultScheduler()
        .subscribe(object : ResultDataSubscriber<Any>(this@TypeCourserActivity) {
          override fun onSuccess(msg: String?, data: Any?) {
            val bean = data as CourseListBean?
            if (this@TypeCourserActivity.page == 1) {
              this@TypeCourserActivity.list.clear()
            }
            var list = bean?.list ?: arrayListOf<CourseBean>()
            this@TypeCourserActivity.list.addAll(list)
            this@TypeCourserActivity.adapter.notifyDataSetChanged()
            tv_empty.gone()
            // The check uses the combined list, so it is true only when nothing has been loaded at
            // all, for example when page 1 returns no courses.
            if (this@TypeCourserActivity.list.isEmpty()) {
              refreshLayout.finishRefreshWithNoMoreData()
              tv_empty.visible()
            } else {
              // Items are already shown, but this page brought none, so the end has been reached.
              // For example, page 3 comes back empty after two full pages.
              if (bean?.list == null || bean.list.isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData()
              } else {
                if (this@TypeCourserActivity.page == 1) {
                  refreshLayout.finishRefresh()
                } else {
                  refreshLayout.finishLoadMore()
                }
              }
            }
            dismissDialog()
          }

          override fun onError(result: Int, msg: String) {
            // These codes mean the session is no longer valid: clear it and ask for login again
            if (!(result == 700 || result == 401 || result == 501)) {
              super.onError(result, msg)
              if (this@TypeCourserActivity.page == 1) {
                refreshLayout.finishRefresh(false)
              } else {
                refreshLayout.finishLoadMore(false)
                // This undoes the increment from the load-more listener.
                this@TypeCourserActivity.page--
              }
            } else {
              if (this@TypeCourserActivity.page == 1) {
                refreshLayout.finishRefresh(false)
              } else {
                refreshLayout.finishLoadMore(false)
                this@TypeCourserActivity.page--
              }
              SPUtils.instance().remove("token").remove("userId").apply()
              startActivity<MainActivity>("isShowLogin" to true)
            }
            dismissDialog()
          }

          override fun isShowToast() = true
        })

  }

  override fun initClick() {
    typeAdapter.setOnItemClickListener { view, i ->
      typeAdapter.index = i
      typeAdapter.notifyDataSetChanged()
      showDialog()
      page = 1
      getData()
    }
    adapter.setOnItemClickListener { view, i ->
      showDialog()
      // Position i matches an entry in list because the grid adapter shows that same list.
      HttpManager.getPayCourseInfoById(list[i].id)
          .defaultScheduler()
          .subscribe(object : ResultDataSubscriber<Any>(this@TypeCourserActivity) {
            override fun onSuccess(msg: String?, data: Any?) {
              val detail = data as CourseDetail?
              dismissDialog()
              detail?.goDetail(this@TypeCourserActivity)
              dismissDialog()
            }

            override fun isShowToast() = true

            override fun onError(code: Int, msg: String) {
              // These are the same session codes that getData handles. They clear the stored token
              // and userId and open MainActivity with the login prompt.
              if (code == 700 || code == 401 || code == 501) {
                dismissDialog()
                SPUtils.instance().remove("token").remove("userId").apply()
                this@TypeCourserActivity.startActivity<MainActivity>("isShowLogin" to true)
              } else {
                super.onError(code, msg)
                dismissDialog()
              }
              dismissDialog()
            }
          })
    }
  }

}
