/*
 * Shows the user's bank cards, lets them pick one, delete one after a confirm dialog or add one
 * through BindCardActivity, and submits a withdrawal amount checked against the balance passed in
 * the intent. The activity and the adapter share one list, and adapter.checked holds the selected
 * index. Every request goes through HttpManager with defaultScheduler and a ResultDataSubscriber.
 * Each handler calls dismissDialog on both success and error. An OK result from BindCardActivity
 * reloads the cards.
 */
package com.garbenor.xqmuse.ui.mine

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.BankInfo
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.mine.adapter.BankCardAdapter
import com.garbenor.xqmuse.utils.event.EmptyEvent
import kotlinx.android.synthetic.main.activity_withdraw.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class WithdrawActivity : TransparentStatusBarActivity() {

    /**
     * The adapter holds this same instance, so it is changed in place and followed by
     * notifyDataSetChanged rather than being reassigned.
     */
    private val list = arrayListOf<BankInfo>()
    private val adapter = BankCardAdapter(list)
    /**
     * This is the upper limit for a withdrawal. With no "balance" extra it stays 0.0, so every
     * nonzero amount is rejected.
     */
    private var balance = 0.0

    override fun setContentView(): Int {
        return R.layout.activity_withdraw
    }

    override fun initView() {
        balance = intent.getDoubleExtra("balance",0.00)
        // %.2f always shows two decimals, so 12.5 is displayed as 12.50.
        tv_balance.text = String.format("可提现余额：¥%.2f",balance)
        rv_card.layoutManager = LinearLayoutManager(this)
        rv_card.adapter = adapter
        getCard()
    }

    override fun initClick() {
        adapter.callback = (object : BankCardAdapter.OnItemClickCallback {
            override fun onItemClick(position: Int) {
                // The whole list is rebound so that the previously checked row is redrawn as
                // unchecked.
                adapter.checked = position
                adapter.notifyDataSetChanged()
            }

            override fun onDelClick(position: Int) {
                val tipDialog = TipDialog().apply {
                    arguments = bundleOf("msg" to "是否刪除此银行卡？","cancel" to "取消")
                }
                tipDialog.showAllowingStateLoss(supportFragmentManager,"del")
                tipDialog.setCallback(object :
                    TipDialog.OnClickCallback {
                    override fun onOk() {
                        // The position is captured when delete is tapped. A card with a null id
                        // sends an empty string.
                        HttpManager.deleteBank(list[position].id?:"")
                            .defaultScheduler().subscribe(object : ResultDataSubscriber<Any>(this@WithdrawActivity) {
                                override fun onSuccess(msg: String?, data: Any?) {
                                    // Removing a card shifts the later indices, so the selection
                                    // is reset to -1 instead of silently pointing at a different
                                    // card.
                                    list.removeAt(position)
                                    adapter.checked = -1
                                    adapter.notifyDataSetChanged()
                                    dismissDialog()
                                }
                                override fun isShowToast() = true
                                override fun onError(code: Int, msg: String) {
                                    // These three codes clear the stored token and userId and
                                    // reopen MainActivity with isShowLogin. Any other code falls
                                    // back to the subscriber's default handling.
                                    if (code == 700 || code == 401 || code == 501) {
                                        SPUtils.instance().remove("token").remove("userId").apply()
                                        startActivity<MainActivity>("isShowLogin" to true)
                                    } else {
                                        super.onError(code, msg)
                                    }
                                    dismissDialog()
                                }
                            })
                    }

                    override fun onCancel() {
                    }

                })
            }

        })
        tv_add.setOnClickListener {
            startActivityForResult<BindCardActivity>(1)
        }
        tv_all.setOnClickListener {
            // This uses Double.toString, so 100.5 fills in "100.5" rather than a two-decimal
            // value.
            et_money.setText(balance.toString())
        }
        tv_action.onClick {
            // -1 is the no-selection value that this class also sets after a delete.
            if (adapter.checked == -1){
                toast("请选择提现银行卡")
                return@onClick
            }
            val moneyText = et_money.text.toString()
            if (moneyText.isEmpty()){
                toast("请填写提现金额")
                return@onClick
            }
            try {
                // Text that is not a number throws here and is caught below, which shows a single
                // generic toast.
                val amount = moneyText.toDouble()
                if (amount == 0.0){
                    toast("提现金额不能为0")
                    return@onClick
                }
                // For example, a balance of 50.0 and an amount of 60 shows a toast with 50.00 and
                // sends nothing.
                if (amount>balance){
                    toast(String.format("最多可提现%.2f元",balance))
                    return@onClick
                }
                withdraw(amount)
            }catch (e:Exception){
                toast("提现金额有误")
            }
        }
    }

    private fun withdraw(money:Double) {
        // The button stays disabled while the request is pending, to block repeat submits. Each
        // error path re-enables it, and on success the screen finishes instead.
        tv_action.isEnabled = false
        // The caller has already rejected checked == -1, so the index points into list.
        HttpManager.withdraw(list[adapter.checked].id!!,money)
            .defaultScheduler().subscribe(object : ResultDataSubscriber<Any>(this) {
                override fun onSuccess(msg: String?, data: Any?) {
                    // The event is posted before finishing so that listeners elsewhere can react
                    // to the withdrawal.
                    EventBus.getDefault().post(EmptyEvent(18))
                    finish()
                    dismissDialog()
                }
                override fun isShowToast() = true
                override fun onError(code: Int, msg: String) {
                    if (code == 700 || code == 401 || code == 501) {
                        tv_action.isEnabled = true
                        SPUtils.instance().remove("token").remove("userId").apply()
                        startActivity<MainActivity>("isShowLogin" to true)
                    } else {
                        super.onError(code, msg)
                        tv_action.isEnabled = true
                    }
                    dismissDialog()
                }
            })
    }

    private fun getCard() {
        HttpManager.bankList()
            .defaultScheduler().subscribe(object : ResultDataSubscriber<List<BankInfo>>(this) {
                override fun onSuccess(msg: String?, data: List<BankInfo>?) {
                    // The contents are replaced rather than appended, so a reload after binding a
                    // card does not duplicate entries. Null data yields an empty list.
                    list.clear()
                    list.addAll(data?: arrayListOf())
                    adapter.notifyDataSetChanged()
                    dismissDialog()
                }
                override fun isShowToast() = true
                override fun onError(code: Int, msg: String) {
                    if (code == 700 || code == 401 || code == 501) {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        startActivity<MainActivity>("isShowLogin" to true)
                    } else {
                        super.onError(code, msg)
                    }
                    dismissDialog()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any OK result reloads the cards. Request 1 is the
        // only one started here.
        if (resultCode == RESULT_OK){
            getCard()
        }
    }

}
