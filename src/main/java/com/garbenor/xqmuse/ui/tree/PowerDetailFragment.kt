/*
 * Shows a paged list of PowerDetail records filtered by a state argument, fetched from
 * HttpManager.energyDetail. On first visibility it sets up the list view and the refresh and
 * load-more listeners, then starts an automatic refresh. Each response either replaces or extends
 * the shared list, and the adapter built over that same list is notified. Errors 401 and 501 clear
 * the stored token and userId and reopen MainActivity with isShowLogin set.
 */
package com.garbenor.xqmuse.ui.tree

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.PowerDetail
import com.garbenor.xqmuse.ui.tree.adapter.PowerAdapter
import kotlinx.android.synthetic.main.layout_common_list.*
import org.jetbrains.anko.setBackgroundColorResource
import org.jetbrains.anko.startActivity

class PowerDetailFragment : BaseFragment() {

    /**
     * Falls back to 1 when there are no arguments or the key is missing, so a fragment made
     * without newInstance shows all records.
     */
    private val state by lazy {//默认1全部 2获取 3使用
        arguments?.getInt("state",STATE_ALL)?:STATE_ALL
    }
    /**
     * One-based page number: refresh resets it to 1, and load-more increments it before the
     * request is sent.
     */
    var page=1

    override fun contentViewId(): Int =R.layout.layout_common_list

    override fun onFirstVisibleToUser() {
        cl_root.setBackgroundColorResource(R.color.white)
        rv_list.layoutManager= LinearLayoutManager(requireContext())
        rv_list.adapter=adapter
        refreshLayout.setOnRefreshListener {
            page=1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            getData()
        }
        // Goes through the refresh listener, so the first load takes the same page=1 path as a
        // manual pull.
        refreshLayout.autoRefresh()
    }

    /**
     * The adapter holds this same list instance, so changing the list and then calling
     * notifyDataSetChanged updates the view.
     */
    val list=ArrayList<PowerDetail>()
    val adapter=PowerAdapter(list)

    private fun getData() {
        HttpManager.energyDetail(page,state)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<List<PowerDetail>>(this) {
                override fun onSuccess(msg: String?, data: List<PowerDetail>?) {
                    dismissDialog()
                    // Clearing only on page 1 makes a refresh replace the rows, while later pages
                    // append to them.
                    if (page == 1) {
                        list.clear()
                    }
                    list.addAll(data ?: ArrayList())
                    adapter.notifyDataSetChanged()
                    // The branch order matters. With 20 rows already shown, an empty page 3 skips
                    // the first branch and ends load-more with no more data.
                    if(list.isEmpty()){
                        refreshLayout.finishRefreshWithNoMoreData()
                    }else if (data.isNullOrEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        if (page == 1) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    when (code) {
                        // For 401 and 501, super.onError is not called. The pending refresh or
                        // load-more is finished as failed before the session keys are removed.
                        401 -> {
                            if(page==1){
                                refreshLayout.finishRefresh(false)
                            }else{
                                refreshLayout.finishLoadMore(false)
                                page--
                            }
                            SPUtils.instance().remove("token").remove("userId").apply()
                            requireActivity().startActivity<MainActivity>("isShowLogin" to true)
                        }
                        501 -> {
                            if(page==1){
                                refreshLayout.finishRefresh(false)
                            }else{
                                refreshLayout.finishLoadMore(false)
                                page--
                            }
                            SPUtils.instance().remove("token").remove("userId").apply()
                            requireActivity().startActivity<MainActivity>("isShowLogin" to true)
                        }
                        else -> {
                            super.onError(code, msg)
                            if(page==1){
                                refreshLayout.finishRefresh(false)
                            }else{
                                refreshLayout.finishLoadMore(false)
                                page--
                            }
                        }
                    }
                    dismissDialog()
                }
            })
    }

    companion object {
        const val STATE_ALL=1
        const val STATE_INCOME=2
        const val STATE_REDUCE=3
        /**
         * Pass one of the STATE constants. It is read back lazily through the "state" key.
         */
        fun newInstance(state: Int)=PowerDetailFragment().apply {
            arguments= bundleOf("state" to state)
        }
    }
}
