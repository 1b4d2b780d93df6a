/*
 * Lists the user's courses and the free courses in two two-column grids, both filled by one
 * studyPage request. Tapping an item in either grid requests that course's detail by id and passes
 * the result to goDetail, which opens the next screen. Pull-to-refresh reruns the same load, and
 * load-more is turned off. In every request here, error codes 700, 401 and 501 remove the stored
 * token and userId and open MainActivity with isShowLogin set. Each empty list shows its own hint.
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
import com.garbenor.xqmuse.network.entity.StudyBean
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.course.adapter.CourseGridAdapter
import com.garbenor.xqmuse.utils.event.EmptyEvent
import kotlinx.android.synthetic.main.activity_my_course.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MyCourseActivity : TransparentStatusBarActivity() {

    /**
     * getData clears and refills these same list instances and then notifies the adapters. The
     * click handlers read items from them by adapter position, so a position always refers to the
     * latest loaded data.
     */
    private val myList = ArrayList<CourseBean>()
    private val myAdapter = CourseGridAdapter(myList)
    private val freeList = ArrayList<CourseBean>()
    private val freeAdapter = CourseGridAdapter(freeList)
    override fun initClick() {
        // A loading dialog is shown before the detail request, and both callbacks dismiss it. If
        // the request succeeds but data is null, the dialog closes and nothing opens.
        myAdapter.setOnItemClickListener { view, position ->
            showDialog()
            val bean = myList[position]
            HttpManager.getPayCourseInfoById(bean.id).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<CourseDetail>(this@MyCourseActivity) {
                    override fun onSuccess(msg: String?, data: CourseDetail?) {
                        val resultBean = data
                        dismissDialog()
                        resultBean?.goDetail(this@MyCourseActivity)
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        // Session no longer valid: drop stored credentials and return to login
                        if (code == 700 || code == 401 || code == 501) {
                            dismissDialog()
                            SPUtils.instance().remove("token").remove("userId").apply()
                            startActivity<MainActivity>("isShowLogin" to true)
                        } else {

                            super.onError(code, msg)
                            dismissDialog()
                        }
                        dismissDialog()
                    }
                })
        }
        // The free grid uses the same detail request and error handling as the paid grid, only
        // reading the id from freeList.
        freeAdapter.setOnItemClickListener { view, position ->
            showDialog()
            val bean = freeList[position]
            HttpManager.getPayCourseInfoById(bean.id).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<CourseDetail>(this@MyCourseActivity) {
                    override fun onSuccess(msg: String?, data: CourseDetail?) {
                        val resultBean = data
                        dismissDialog()
                        resultBean?.goDetail(this@MyCourseActivity)
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        // Session no longer valid: drop stored credentials and return to login
                        if (code == 700 || code == 401 || code == 501) {
                            dismissDialog()
                            SPUtils.instance().remove("token").remove("userId").apply()
                            startActivity<MainActivity>("isShowLogin" to true)
                        } else {

                            super.onError(code, msg)
                            dismissDialog()
                        }
                        dismissDialog()
                    }
                })
        }
        tv_ask.setOnClickListener {
            startActivity<HelpCenterActivity>()
        }
        // This button is only visible when the user's course list is empty (see getData). It posts
        // EmptyEvent(5) on the default EventBus and then closes this screen.
        tv_action.setOnClickListener {
            EventBus.getDefault().post(EmptyEvent(5))
            finish()
        }
    }

    /**
     * Both grids use two columns. isOrder is set only on the user's course adapter, which is the
     * one difference between the two adapters.
     */
    override fun initView() {
        rv_free.layoutManager = GridLayoutManager(this, 2)
        rv_free.adapter = freeAdapter
        rv_my.layoutManager = GridLayoutManager(this, 2)
        rv_my.adapter = myAdapter
        myAdapter.isOrder = true
        refreshLayout.setOnRefreshListener {
            getData()
        }
        refreshLayout.setEnableLoadMore(false)
        // The first load runs here, and the refresh listener above calls the same method.
        getData()
    }

    /**
     * If data is null, both lists end up empty and both hints appear. For example, with 3 paid
     * courses and 0 free ones, tv_empty and tv_action are hidden and tv_empty2 is shown.
     */
    private fun getData() {
        HttpManager.studyPage().defaultScheduler()
            .subscribe(object : ResultDataSubscriber<StudyBean>(this@MyCourseActivity) {
                override fun onSuccess(msg: String?, data: StudyBean?) {
                    val resultBean = data
                    // finishRefresh(true) is also called after the initial load, which was not
                    // started by a pull.
                    refreshLayout.finishRefresh(true)
                    myList.clear()
                    myList.addAll(resultBean?.courseList ?: arrayListOf())
                    freeList.clear()
                    freeList.addAll(resultBean?.freeCourseList ?: arrayListOf())
                    myAdapter.notifyDataSetChanged()
                    freeAdapter.notifyDataSetChanged()
                    if (myList.isEmpty()){
                        tv_empty.visible()
                        tv_action.visible()
                    }else{
                        tv_empty.gone()
                        tv_action.gone()
                    }
                    if (freeList.isEmpty()){
                        tv_empty2.visible()
                    }else{
                        tv_empty2.gone()
                    }
                    // getData never shows a dialog itself, so this only closes one that is already
                    // open.
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    // Session no longer valid: drop stored credentials and return to login
                    if (code == 700 || code == 401 || code == 501) {
                        // finishRefresh(false) stops the refresh indicator before the login
                        // redirect. Stored credentials are cleared whether or not a refresh was
                        // running.
                        refreshLayout.finishRefresh(false)
                        SPUtils.instance().remove("token").remove("userId").apply()
                        startActivity<MainActivity>("isShowLogin" to true)
                    } else {

                        // Codes that do not mean an expired session go to the base subscriber's
                        // handling, and the refresh then ends as failed.
                        super.onError(code, msg)
                        refreshLayout.finishRefresh(false)
                    }
                    dismissDialog()
                }
            })
    }

    /**
     * This layout provides refreshLayout, both grids and the three views used as empty hints.
     */
    override fun setContentView(): Int {
        return R.layout.activity_my_course
    }
}
