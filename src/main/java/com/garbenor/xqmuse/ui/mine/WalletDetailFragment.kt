/*
 * Shows a paged list of wallet balance records, filtered by the state passed in the arguments, and
 * loads pages through HttpManager.balanceList on pull-to-refresh and load-more. The fragment owns
 * the page counter, the record list and the adapter, and WalletDetailSubscriber reads and changes
 * these shared fields to replace or append records. Tapping a row opens
 * BalanceChangeDetailActivity with that record's id.
 */
package com.garbenor.xqmuse.ui.mine

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.WalletDetail
import com.garbenor.xqmuse.ui.mine.adapter.WalletAdapter
import kotlinx.android.synthetic.main.layout_common_list.*
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.startActivity

class WalletDetailFragment : BaseFragment() {

    companion object {
        const val STATE_ALL = 1
        const val STATE_INCOME = 2
        const val STATE_USE = 3

        fun newInstance(state: Int) = WalletDetailFragment().apply {
            arguments = bundleOf("state" to state)
        }
    }

    private val state by lazy {
        // A missing arguments bundle or a missing key both fall back to STATE_ALL.
        arguments?.getInt("state", STATE_ALL) ?: STATE_ALL
    }

    override fun contentViewId(): Int = R.layout.layout_common_list

    override fun onFirstVisibleToUser() {
        cl_root.backgroundColorResource = R.color.white
        rv_list.layoutManager = LinearLayoutManager(requireContext())
        rv_list.adapter = adapter

        refreshLayout.setOnRefreshListener {
            // Going back to page 1 makes the subscriber clear the list before it adds records.
            page = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            // The counter moves up before the request, and the subscriber moves it back down if
            // this page fails.
            page++
            getData()
        }
        // autoRefresh fires the refresh listener above, so this runs the first load with page 1.
        refreshLayout.autoRefresh()
        adapter.setOnItemClickListener { _, i ->
            requireActivity().startActivity<BalanceChangeDetailActivity>("id" to list[i].id)
        }
    }

    var page = 1
    val list = arrayListOf<WalletDetail>()
    val adapter = WalletAdapter(list)
    private fun getData() {
        HttpManager.balanceList(page,state).defaultScheduler()
            .subscribe(WalletDetailSubscriber(this,true,this,this))
    }
}
