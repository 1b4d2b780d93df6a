/*
 * Shows the details of one balance change record, looked up by the "id" extra. initView calls
 * getData, which loads the record and fills the views in the success callback. Two flags in the
 * record shape the screen: whether an avatar is present, and whether changeType equals 1. Error
 * codes 700, 401 and 501 remove the stored token and userId and open MainActivity with the login
 * prompt. Both callbacks dismiss the dialog.
 */
package com.garbenor.xqmuse.ui.mine

import android.annotation.SuppressLint
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.visible
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.BalanceDetail
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_balance_change_detail.*
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.startActivity

class BalanceChangeDetailActivity : TransparentStatusBarActivity() {
    /**
     * Read lazily from the intent. It is null when the caller passed no "id" extra.
     */
    private val id by lazy { intent.getStringExtra("id") }
    override fun setContentView() = R.layout.activity_balance_change_detail

    override fun initClick() {
    }

    override fun initView() {
        getData()
    }

    private fun getData() {
        // A missing id is sent as an empty string, so the request still goes out.
        HttpManager.balanceDetail(id ?: "").defaultScheduler()
                .subscribe(object : ResultDataSubscriber<BalanceDetail>(this) {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(msg: String?, data: BalanceDetail?) {
                        // If data is null, every view keeps its layout default, but the dialog
                        // below is still dismissed.
                        data?.let {
                            tv_type.text = it.type
                            tv_time.text = it.paymentTime
                            tv_remark.text = it.remark
                            // A null or empty avatar means the second row shows the payment order
                            // number. Otherwise the avatar view is shown and the row shows the
                            // lower-level user's name.
                            if (it.avatar.isNullOrEmpty()) {
                                tv_num_title.text = "流水单号"
                                tv_num.text = it.payOrderNo
                            } else {
                                iv_avatar.visible()
                                iv_avatar.setImageURI(it.avatar)
                                tv_num_title.text = "下级用户"
                                tv_num.text = it.userName
                            }
                            // Only a changeType of exactly 1 counts as income. Any other value,
                            // including 0, takes the expense branch. For example, amount 12.5
                            // shows as "+12.50" in red for income and as "-12.50" in the normal
                            // text colour otherwise.
                            if (it.changeType == 1) {
                                tv_1.text = "余额"
                                tv_money.text = String.format("+%.2f", it.amount)
                                tv_money.setTextColorResource(R.color.colorRed)
                                tv_type_title.text = "收入类型"
                                tv_time_title.text = "时间"
                                setTitle("收入详情")
                            } else {
                                tv_1.text = "交易金额"
                                tv_money.text = String.format("-%.2f", it.amount)
                                tv_money.setTextColorResource(R.color.textColor)
                                tv_type_title.text = "交易类型"
                                tv_time_title.text = "交易时间"
                                setTitle("支出详情")
                            }
                        }
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        when (code) {
                            // These codes clear the saved session before MainActivity opens, so
                            // the login prompt starts with no token. This activity is not finished
                            // here.
                            700, 401 ,501-> {
                                SPUtils.instance()
                                        .remove("token")
                                        .remove("userId")
                                        .apply()
                                startActivity<MainActivity>("isShowLogin" to true)
                            }
                            else -> super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
    }
}
