/*
 * Shows a paged list of messages and opens the detail of a tapped message. initView wires the
 * RecyclerView and refresh layout, then loads page 1. getData fetches the current page through
 * HttpManager.messageList, replacing the shared list on page 1 and appending on later pages. The
 * page counter, the list and the adapter are shared by all callbacks: refresh resets page to 1,
 * load-more increments it before fetching, and a failed load-more steps it back. Tapping a row
 * fetches its detail, marks the row locally and opens one of two screens chosen by notice type.
 */
package com.garbenor.xqmuse.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.Msg
import com.garbenor.xqmuse.network.entity.MsgDetail
import com.garbenor.xqmuse.network.entity.MsgListBean
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.discovery.adapter.MsgAdapter
import kotlinx.android.synthetic.main.layout_common_list.*
import org.jetbrains.anko.startActivity

/**
 * 消息列表页
 */
class MsgActivity:TransparentStatusBarActivity(){
    override fun setContentView(): Int {
        return R.layout.layout_common_list
    }

    /**
     * 1-based page index sent to messageList; it is changed before each request, so the callbacks
     * read the page that was just requested.
     */
    private var page=1
    /**
     * The adapter is built on this same instance, so every change to it must be followed by a
     * notify call to show on screen.
     */
    private val list=ArrayList<Msg>()
    private val adapter=MsgAdapter(list)

    override fun initClick() {
        adapter.setOnItemClickListener { view, position ->
            val item=list[position]
            // item and position are captured when the row is tapped and reused when the detail
            // response arrives.
            HttpManager.noticeDetail(item.id).defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<Any>(this){
                        override fun onSuccess(msg: String?, data: Any?) {
                            val detail=data as MsgDetail?
                            item.readStatus=2
                            // Only the tapped row is redrawn after readStatus was set to 2 above;
                            // the list is not reloaded.
                            adapter.notifyItemChanged(position)
                            // noticeType 2 opens ReplyMsgActivity and any other value opens
                            // SystemMsgActivity; both get the detail under "data", which is null
                            // when the response carried no data.
                            if(item.noticeType==2){
                                startActivity<ReplyMsgActivity>("data" to detail)
                            }else{
                                startActivity<SystemMsgActivity>("data" to detail)
                            }
                            dismissDialog()

                        }

                        override fun isShowToast(): Boolean {
                            return true
                        }

                        override fun onError(errorCode: Int, msg: String) {
                            when(errorCode){
                                // For codes 700, 401 and 501 the stored token and userId are
                                // removed and MainActivity is started with isShowLogin true; all
                                // other codes use the superclass handling.
                                700,401,501->{
                                    SPUtils.instance().remove("token").remove("userId").apply()
                                    //重新返回首页，引导登录
                                    startActivity<MainActivity>("isShowLogin" to true)
                                }
                                else->super.onError(errorCode, msg)
                            }
                            dismissDialog()

                        }

                    })
        }
    }

    override fun initView() {
        rv_list.layoutManager= LinearLayoutManager(this)
        rv_list.adapter=adapter

        // Resetting to page 1 makes the next successful response clear the list before adding.
        refreshLayout.setOnRefreshListener {
            page=1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            getData()
        }
        getData()

    }

    private fun getData(){
        HttpManager.messageList(page).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Any>(this){
                    override fun onSuccess(msg: String?, data: Any?) {
                        val bean=data as MsgListBean?
                        if(page==1){
                            list.clear()
                        }
                        // A null bean or null page list appends nothing. Example: page 1 with 10
                        // items replaces the list with those 10, and page 2 with 10 more brings it
                        // to 20.
                        list.addAll(bean?.list?:ArrayList())
                        adapter.notifyDataSetChanged()
                        // An empty combined list ends with no more data, even on page 1. A
                        // non-empty list with an empty page ends load-more with no more data. A
                        // null page list is not counted as empty, so that case finishes normally
                        // by page.
                        if(list.isEmpty())refreshLayout.finishRefreshWithNoMoreData()
                        else{
                            if(bean?.list?.isEmpty()==true)refreshLayout.finishLoadMoreWithNoMoreData()
                            else{
                                if(page==1)refreshLayout.finishRefresh()
                                else refreshLayout.finishLoadMore()
                            }
                        }
                        dismissDialog()

                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(errorCode: Int, msg: String) {
                        when(errorCode){
                            700,401,501->{
                                if(page==1)refreshLayout.finishRefresh(false)
                                else refreshLayout.finishLoadMore(false)
                                // The page never goes below 1; stepping it back makes the next
                                // load-more request the failed page again. The same rollback runs
                                // for every error code.
                                if (page > 1) page--
                                SPUtils.instance().remove("token").remove("userId").apply()
                                //重新返回首页，引导登录
                                startActivity<MainActivity>("isShowLogin" to true)
                            }
                            else-> {
                                super.onError(errorCode, msg)
                                if (page == 1) refreshLayout.finishRefresh(false)
                                else refreshLayout.finishLoadMore(false)
                                if (page > 1) page--
                            }
                        }

                        dismissDialog()

                    }

                })
    }


}
