/*
 * Shows the wallet balance passed in by the caller, and three tabs of WalletDetailFragment lists
 * for all, income and spending records. The withdraw button sends the same balance on to
 * WithdrawActivity.
 */
package com.garbenor.xqmuse.ui.mine

import androidx.fragment.app.Fragment
import cn.sinata.xldutils.gone
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_balance_detail.*
import org.jetbrains.anko.startActivity

class BalanceDetailActivity : TransparentStatusBarActivity() {
    override fun setContentView() = R.layout.activity_balance_detail

    override fun initClick() {
        iv_back.setOnClickListener { finish() }
        // The lambda reads balance when it is clicked, so it picks up the value that initView
        // sets.
        tv_withdraw.setOnClickListener { startActivity<WithdrawActivity>("balance" to balance) }
    }

    /**
     * Defaults to 0.0 if the caller sends no "balance" extra. For example, 3.456 is shown as
     * "3.46".
     */
    private var balance: Double = 0.0
    override fun initView() {
        titleBar.gone()
        balance = intent.getDoubleExtra("balance", 0.0)
        tv_money.text = String.format("%.2f", balance)
        val list = ArrayList<Fragment>()
        list.add(WalletDetailFragment.newInstance(WalletDetailFragment.STATE_ALL))
        list.add(WalletDetailFragment.newInstance(WalletDetailFragment.STATE_INCOME))
        list.add(WalletDetailFragment.newInstance(WalletDetailFragment.STATE_USE))
        // The tab titles pair with the fragments by position, so both lists must keep the same
        // order.
        tab_bar.setViewPager(view_pager, arrayOf("全部", "收入", "支出"), this, list)
    }
}
