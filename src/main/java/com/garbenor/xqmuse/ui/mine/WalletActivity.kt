/*
 * Shows the user's wallet: balance, recharge total and income come from HttpManager.wallet() and
 * are rendered with two decimals. initView registers the activity with EventBus and starts the
 * first fetch. An EmptyEvent with code 18 triggers a refetch. The fetched balance is kept in a
 * field so the withdraw and detail buttons can pass it on, and the subscriber dismisses the dialog
 * after both success and error.
 */
package com.garbenor.xqmuse.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.github.zackratos.ultimatebar.UltimateBar
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.WalletBean
import com.garbenor.xqmuse.ui.H5Activity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import com.garbenor.xqmuse.utils.extention.clickDelay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class WalletActivity : BaseActivity() {

    /**
     * Holds the last fetched balance and stays 0.00 until a request succeeds; buttons pass
     * whatever value is current when they are clicked.
     */
    var balance = 0.00
    /**
     * Read from the launching intent on first use. If the extra is absent it is null, is passed to
     * ShareActivity as null and is formatted as "null" into the recommend URL.
     */
    private val userId:String? by lazy { intent.getStringExtra("userId") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        initView()
        initClick()
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_action).setOnClickListener {
            Toast.makeText(this,"暂未开放",Toast.LENGTH_SHORT).show() }
        findViewById<TextView>(R.id.tv_withdraw).clickDelay {
            startActivity<WithdrawActivity>("balance" to balance)
        }
        findViewById<TextView>(R.id.tv_detail).setOnClickListener {
            startActivity<BalanceDetailActivity>("balance" to balance)
        }
        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            startActivity<ShareActivity>("userId" to userId)
        }
        findViewById<TextView>(R.id.tv_push_list).setOnClickListener {
            val url = String.format("https://app.example/share/#/pages/ranking/recommend?userId=%s",userId)
            startActivity<H5Activity>("title" to "我的推荐","url" to url,"type" to 0)
        }

    }

    private fun initView() {
        // Needed so onRefresh receives events; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        UltimateBar.with(this).statusDark(false).create().immersionBar()
        getData()
    }

    @Subscribe
    fun onRefresh(e:EmptyEvent){
        // Events with any other code are ignored.
        if(e.code == 18){
            getData()
        }
    }

    private fun getData() {
        // This activity serves as both the dialog owner and the RequestHelper, and showToast true
        // keeps the base subscriber's toasts on.
        HttpManager.wallet().defaultScheduler().subscribe(WalletDataSubscriber(this,true,this))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    inner class WalletDataSubscriber(private val requestActivity:BaseActivity,private val showToast:Boolean,helper:RequestHelper):ResultDataSubscriber<Any>(helper){
        override fun onSuccess(msg: String?, data: Any?) {
            // A null response or null fields fall back to 0.00, so the views read "0.00"; a
            // balance of 12.5 is shown as "12.50".
            val info = data as WalletBean?
            balance = info?.balance ?: 0.00
            findViewById<TextView>(R.id.tv_balance).text = String.format("%.2f",balance)
            findViewById<TextView>(R.id.tv_recharge_money).text = String.format("%.2f",info?.recharge ?: 0.00)
            findViewById<TextView>(R.id.tv_income).text = String.format("%.2f",info?.income ?: 0.00)
            requestActivity.dismissDialog()
        }

        override fun isShowToast(): Boolean = showToast

        override fun onError(code:Int,msg: String) {
            // These codes drop the stored login and reopen MainActivity with the login prompt
            if(code == 700 || code == 401 || code == 501){
                SPUtils.instance().remove("token").remove("userId").apply()
                requestActivity.startActivity<MainActivity>("isShowLogin" to true)
            }else{
                super.onError(code, msg)
            }
            // Runs after both branches, so the dialog closes even when the login is cleared.
            requestActivity.dismissDialog()
        }
    }
}
