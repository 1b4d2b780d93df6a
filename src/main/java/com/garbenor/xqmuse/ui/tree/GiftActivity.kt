/*
 * Shows a paged list of gifts that can be exchanged for energy points, together with the user's
 * energy total and a QR code image. initView wires pull-to-refresh and load-more to getData,
 * starts the first refresh, and fetches the energy total and the QR code string in parallel, with
 * no ordering between them. Item clicks go to exchange, which does nothing until getPower has
 * filled power. A successful exchange marks the gift, subtracts its cost locally and opens a
 * success dialog with the returned data and the stored code. Every request treats 401, 501 and 700
 * as a lost login.
 */
package com.garbenor.xqmuse.ui.tree

import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.GiftSuccessDialog
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.Gift
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.tree.adapter.GiftAdapter
import kotlinx.android.synthetic.main.activity_gift.*
import org.jetbrains.anko.startActivity

class GiftActivity : TransparentStatusBarActivity() {
    /**
     * One-based page for goodsList: pull-to-refresh resets it to 1 and load-more increments it,
     * and both response handlers read it to choose between replacing and appending and which
     * finish call to make.
     */
    private var page = 1
    private val list = ArrayList<Gift>()
    /**
     * The adapter holds this same list instance, so the screen updates by mutating list and then
     * notifying the adapter.
     */
    private val adapter = GiftAdapter(list)
    /**
     * Stays null until getPower succeeds, which makes exchange ignore clicks. After that it is a
     * local balance that is decremented per exchange and not re-fetched.
     */
    private var power: Int? = null
    /**
     * QR string from qrCode, handed to GiftSuccessDialog; it stays empty if that request has not
     * returned or returned null.
     */
    private var code = ""

    override fun initClick() {
        adapter.setOnItemClickListener { _, position ->
            exchange(position)
        }
    }

    private fun exchange(position: Int) {
        if (power == null) return
        val bean = list[position]
        // Only items with receiveStatus 2 open the confirmation; other values are ignored. A
        // successful exchange sets the status to 1, so tapping the same item again does nothing.
        if (bean.receiveStatus == 2) {
            // The elvis operator binds tighter than >, so this compares against power or 0. For
            // example, a cost of 500 against a balance of 300 shows the shortage toast and stops.
            if (bean.energyValue > power ?: 0) {
                Toast.makeText(this, "兑换能量值不足", Toast.LENGTH_SHORT).show()
                return
            }
            // The exchange request is sent only from onOk; cancelling leaves everything unchanged.
            TipDialog.show(
                supportFragmentManager,
                "是否确认使用 ${bean.energyValue} 能量值兑换当前礼品？兑换后系统将自动扣除能量值",
                object : TipDialog.OnClickCallback {
                    override fun onOk() {
                        HttpManager.exchange(bean.id)
                                .defaultScheduler()
                                .subscribe(object : ResultDataSubscriber<String>(this@GiftActivity) {
                                    override fun isShowToast(): Boolean {
                                        return true
                                    }

                                    // Updates the row, the balance and the label in place, without
                                    // reloading the list.
                                    override fun onSuccess(msg: String?, data: String?) {
                                        bean.receiveStatus = 1
                                        adapter.notifyItemChanged(position)
                                        // power was non-null at the check above, and the shown
                                        // code only ever assigns it non-null values. For example,
                                        // 800 minus a cost of 300 leaves 500.
                                        power = power!! - bean.energyValue
                                        tv_total.text = "$power"
                                        GiftSuccessDialog.show(
                                            supportFragmentManager,
                                            data ?: "",
                                            code
                                        )
                                        dismissDialog()
                                    }

                                    // The code parameter here shadows the activity's code field.
                                    override fun onError(code: Int, msg: String) {
                                        when (code) {
                                            // login expired: clear the session and show the login
                                            401, 501, 700 -> {
                                                SPUtils.instance()
                                                    .remove("token")
                                                    .remove("userId")
                                                    .apply()
                                                startActivity<MainActivity>(
                                                        "isShowLogin" to true
                                                )
                                            }
                                            else -> super.onError(code, msg)
                                        }
                                        dismissDialog()
                                    }
                                })
                    }

                    override fun onCancel() {

                    }

                }, cancel = "再想想"
            )
        }
    }

    override fun initView() {
        // Opens ExchangeRecordActivity from a title-bar button.
        titleBar.addRightButton("兑换记录") {
            startActivity<ExchangeRecordActivity>()
        }
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter
        refreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            getData()
        }
        // autoRefresh fires the refresh listener, so the first page loads through the same path as
        // pull-to-refresh.
        refreshLayout.autoRefresh()
        getPower()
        HttpManager.getQrCode()
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<String>(this) {
                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onSuccess(msg: String?, data: String?) {
                        // A null result is stored as an empty string.
                        code = data ?: ""
                        iv_code.setImageURI(data)
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        when (code) {
                            // login expired: clear the session and show the login
                            401, 501, 700 -> {
                                SPUtils.instance()
                                    .remove("token")
                                    .remove("userId")
                                    .apply()
                                startActivity<MainActivity>(
                                        "isShowLogin" to true
                                )
                            }
                            else -> super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
    }

    private fun getPower() {
        HttpManager.getTotalEnergyValue()
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Int>(this) {
                    override fun isShowToast(): Boolean {
                        return true
                    }

                    // A null total becomes 0. That unlocks exchange, but any gift with a positive
                    // cost then gets the shortage toast.
                    override fun onSuccess(msg: String?, data: Int?) {
                        power = data ?: 0
                        tv_total.text = "$power"
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        when (code) {
                            // login expired: clear the session and show the login
                            401, 501, 700 -> {
                                SPUtils.instance()
                                    .remove("token")
                                    .remove("userId")
                                    .apply()
                                startActivity<MainActivity>(
                                        "isShowLogin" to true
                                )
                            }
                            else -> super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
    }

    private fun getData() {
        HttpManager.goodsList(page)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<Gift>>(this) {
                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onSuccess(msg: String?, data: List<Gift>?) {
                        // Page 1 replaces the contents; any later page is appended.
                        if (page == 1) {
                            list.clear()
                        }
                        list.addAll(data ?: ArrayList())
                        adapter.notifyDataSetChanged()
                        // Order matters. An empty overall list shows the no-more-data refresh
                        // state first. A later page that returns nothing ends load-more with no
                        // more data. For example, if page 3 comes back empty,
                        // finishLoadMoreWithNoMoreData is called.
                        when {
                            list.isEmpty() -> refreshLayout.finishRefreshWithNoMoreData()
                            data.isNullOrEmpty() -> refreshLayout.finishLoadMoreWithNoMoreData()
                            page == 1 -> refreshLayout.finishRefresh()
                            else -> refreshLayout.finishLoadMore()
                        }
                        dismissDialog()
                    }

                    // Both branches end the refresh or load-more with a failure flag so the
                    // indicator stops. In the login branch this happens before the session is
                    // cleared and MainActivity is opened with isShowLogin.
                    override fun onError(code: Int, msg: String) {
                        when (code) {
                            // login expired: clear the session and show the login
                            401, 501, 700 -> {
                                if (page == 1) {
                                    refreshLayout.finishRefresh(false)
                                } else {
                                    refreshLayout.finishLoadMore(false)
                                    page--
                                }
                                SPUtils.instance()
                                    .remove("token")
                                    .remove("userId")
                                    .apply()
                                startActivity<MainActivity>(
                                        "isShowLogin" to true
                                )
                            }
                            else -> {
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

    /**
     * Supplies the layout whose views the synthetic imports bind.
     */
    override fun setContentView(): Int {
        return R.layout.activity_gift
    }
}
