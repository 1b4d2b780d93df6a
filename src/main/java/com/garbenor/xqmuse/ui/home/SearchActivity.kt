/*
 * Runs a search screen that keeps a separate search history for course mode and home mode in
 * SPUtils preferences, and in home mode also shows hot words loaded through HttpManager.
 * Submitting text moves it to the front of the history, saves it and opens
 * CourseSearchResultActivity or SearchResultActivity. History is stored as one string joined by
 * SPLIT. Every save calls getHis, which reads that string back and rebuilds every history row, so
 * the list and its views follow what is stored.
 */
package com.garbenor.xqmuse.ui.home

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.course.CourseSearchResultActivity
import com.garbenor.xqmuse.ui.home.adapter.HotAdapter

import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.item_search_his.view.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SearchActivity : TransparentStatusBarActivity() {

    /**
     * Joins history entries into one stored string, so an entry containing this text comes back as
     * several entries after reload.
     */
    private val SPLIT = "%s"
    val hisList = ArrayList<String>()
    val hotList = ArrayList<String>()
    val hotAdapter = HotAdapter(hotList)
    private val isCourse by lazy {
        intent.getBooleanExtra("isCourse", false)
    }
    /**
     * Separate keys keep the course and home histories from mixing.
     */
    private val hisKey by lazy {
        if (isCourse) "SEARCH_HIS_COURSE" else "SEARCH_HIS_HOME"
    }

    override fun initClick() {
        hotAdapter.setOnItemClickListener { _, i ->
            et_search.setText(hotList[i])
            et_search.setSelection(hotList[i].length)
            // Hot-word taps go through the search button's handler, so history and navigation are
            // handled the same way as typed searches.
            tv_search.callOnClick()
        }
        tv_search.setOnClickListener {
            val str = et_search.text.toString()
            if (str.isEmpty()) {
                toast("请输入搜索内容")
                return@setOnClickListener
            }
            // Removing before inserting keeps entries unique, so history [a, b] becomes [b, a]
            // after searching b.
            if (hisList.contains(str)) hisList.remove(str)
            hisList.add(0, str)
            saveHis()
            if (isCourse) {
                startActivity<CourseSearchResultActivity>("key" to str)
            } else {
                startActivity<SearchResultActivity>("key" to str)
            }
        }
    }

    override fun setContentView(): Int = R.layout.activity_search

    override fun initView() {
        if (isCourse) {
            rv_hot.gone()
            tv_2.gone()
            et_search.hint = "搜索你喜欢的课程~"
        } else {
            rv_hot.layoutManager = LinearLayoutManager(this)
            rv_hot.adapter = hotAdapter
            getHotWordList()
        }
        getHis()
    }

    private fun getHotWordList() {
        HttpManager.getHotWordList()
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Any>(this) {
                override fun onSuccess(msg: String?, data: Any?) {
                    // Null data clears the hot list instead of failing.
                    val list = data as List<String>?
                    hotList.clear()
                    hotList.addAll(list ?: arrayListOf())
                    hotAdapter.notifyDataSetChanged()
                    dismissDialog()
                }

                override fun isShowToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    // For these codes the stored token and userId are removed and MainActivity
                    // opens with a login prompt; any other code goes to the default handling.
                    if (code == 700 || code == 401 || code == 501) {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        startActivity<MainActivity>("isShowLogin" to true)
                    } else super.onError(code, msg)
                    dismissDialog()
                }
            })
    }


    /**
     * 获取历史搜索记录
     */
    private fun getHis() {
        hisList.clear()
        fl_his.removeAllViews()
        val hisStr = SPUtils.instance().getString(hisKey)
        // Empty pieces are dropped, so an empty stored string gives no entries; take(10) keeps the
        // newest ten, and the next save writes only those back.
        hisList.addAll(hisStr.split(SPLIT).filter { it.isNotEmpty() }.take(10))
        for (his in hisList) {
            layoutInflater.inflate(R.layout.item_search_his, fl_his, false).apply {
                fl_his.addView(this)
                tv_name.text = his
                tv_name.setOnClickListener {
                    et_search.setText(his)
                    et_search.setSelection(his.length)
                    tv_search.callOnClick()
                }
                // Deleting saves the list and rebuilds every row rather than removing only this
                // view.
                iv_del.setOnClickListener {
                    hisList.remove(his)
                    saveHis()
                }
            }
        }
    }

    fun saveHis() {
        SPUtils.instance()
            .put(hisKey, hisList.joinToString(SPLIT) { it }).apply()
        getHis()
    }

}
