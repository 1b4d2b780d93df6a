/*
 * Shows a QR code image and a paged list of common questions, with pull-to-refresh and load-more
 * on a SmartRefreshLayout. The page field is shared by the listeners and getQa: refresh resets it
 * to 1, load-more increments it before the request, and a failed request for a later page
 * decrements it again. Results go into list, which QAAdapter wraps, so the adapter and the click
 * handler see the same items by position. Codes 700, 401 and 501 from either request clear the
 * saved token and userId and open MainActivity with isShowLogin.
 */
package com.garbenor.xqmuse.ui.mine

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.QA
import com.garbenor.xqmuse.network.entity.QABean
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.mine.adapter.QAAdapter

import org.jetbrains.anko.startActivity

class ServiceActivity:TransparentStatusBarActivity(){

    private var page = 1

    private val list = arrayListOf<QA>()
    /**
     * The adapter holds this same list, so changes to list only appear after notifyDataSetChanged.
     */
    private val adapter = QAAdapter(list)


    override fun setContentView()= R.layout.activity_service


    override fun initClick() {
        // Opens QaDetailActivity with the tapped QA under "data". The position indexes list
        // directly.
        adapter.setOnItemClickListener { view, position ->
            startActivity<QaDetailActivity>("data" to list[position])
        }
    }

    override fun initView() {
        gone(titleBar)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.rv_list).layoutManager= LinearLayoutManager(this@ServiceActivity)
        findViewById<RecyclerView>(R.id.rv_list).adapter= adapter

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getQa()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page++
            getQa()
        }
        getQrCode()
        // autoRefresh fires the refresh listener, which makes the first getQa call with page 1.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }


    private fun getQrCode(){
        defaultScheduler(HttpManager.getQrCode()).subscribe(object :ResultDataSubscriber<String>(this){
            override fun onSuccess(msg: String?, data: String?) {
                findViewById<SimpleDraweeView>(R.id.iv_code).setImageURI(data)
                dismissDialog()
            }

            override fun isShowToast()=true

            override fun onError(code: Int, msg: String) {
                if (code == 700|| code==401 || code==501) {
                    //当前设备登录信息失败
                    SPUtils.instance().remove("token")
                        .remove("userId").apply()
                    startActivity<MainActivity>("isShowLogin" to true)
                } else super.onError(code, msg)
                dismissDialog()
            }
        })

    }

    private fun getQa(){
        defaultScheduler(HttpManager.commonQuestion(page)).subscribe(object :ResultDataSubscriber<QABean>(this){
            override fun onSuccess(msg: String?, data: QABean?) {
                // Page 1 replaces the list and later pages append to it. A null body adds nothing.
                if (page == 1) list.clear()
                list.addAll(data?.list?:ArrayList())
                adapter.notifyDataSetChanged()
                // The branch order matters. An empty list ends the refresh with no more data.
                // Otherwise, an empty or null page marks load-more as finished, for example page 3
                // returning no items after two full pages. Page 1 with no items always hits the
                // first branch, because the list was just cleared.
                when {
                    list.isEmpty() -> findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefreshWithNoMoreData()
                    data?.list?.isEmpty() != false -> findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    page == 1 -> findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    else -> findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                dismissDialog()
            }

            override fun isShowToast()=true

            override fun onError(code: Int, msg: String) {
                if (code == 700|| code==401 || code==501) {
                    // A failed load-more steps page back. For example, page 2 becomes 3 on the
                    // load-more, drops back to 2 on failure, and the next pull asks for page 3
                    // again.
                    if (page == 1) findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                        page--
                    }
                    //当前设备登录信息失败
                    SPUtils.instance().remove("token")
                        .remove("userId").apply()
                    startActivity<MainActivity>("isShowLogin" to true)
                } else{
                    super.onError(code, msg)
                    if (page == 1) findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                        page--
                    }
                }
                // dismissDialog runs after either branch, so it also runs when the login screen is
                // opened.
                dismissDialog()
            }
        })
    }

}
