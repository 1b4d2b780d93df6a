/*
 * Shows the VIP membership page: the user's VIP info, a three-tier price grid, and server-supplied
 * HTML content in a WebView. The price list is shared with VipPriceAdapter, so getPrice fills it
 * in place and then notifies the adapter. Tapping the rule text fetches agreement text into
 * BuyRuleDialog, whose result ticks or clears the rule checkbox; buying is handed to VipBuyClick.
 * Each onResume reads a stored order number, queries its payment status, reports statistics
 * through OpenInstall and refreshes VIP info on success. The activity registers itself as a
 * PayListener in initView and removes itself in onDestroy.
 */
package com.garbenor.xqmuse.ui.mine

import android.util.Log
import android.webkit.WebSettings
import android.widget.CheckBox
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.fm.openinstall.OpenInstall
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.BuyRuleDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.MineInfo
import com.garbenor.xqmuse.network.entity.VipPriceBean
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.mine.adapter.VipPriceAdapter
import com.garbenor.xqmuse.utils.event.EmptyEvent
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import com.garbenor.xqmuse.utils.pay.PayListener
import com.garbenor.xqmuse.utils.pay.PayUtil
import kotlinx.android.synthetic.main.activity_vip.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class VipActivity:TransparentStatusBarActivity(),PayListener{


    /**
     * getPrice fills this in the order monthly, quarterly, annual, so adapter positions 0, 1 and 2
     * map to those tiers; the adapter keeps this same list object.
     */
    internal val price = arrayListOf<Double>()
    internal val adapter=VipPriceAdapter(price)
    /**
     * Read only when building the statistics map; while null, that map is sent empty.
     */
    internal var userInfo: MineInfo? = null

    internal var orderId = ""

    /**
     * Reported as a whole number of hundredths by multiplying by 100 and truncating to Long, e.g.
     * 30.0 becomes 3000.
     */
    var currentPrice = 0.00

    override fun setContentView(): Int = R.layout.activity_vip

    override fun initClick() {
        iv_back.setOnClickListener {
            finish()
        }
        // Stores the tapped position as the single checked tier; a full refresh redraws every
        // cell, so the old highlight clears.
        adapter.setOnItemClickListener { _, i ->
            adapter.checked = i
            adapter.notifyDataSetChanged()
        }
        tv_rule.setOnClickListener {
            // Fetches the agreement on every tap rather than caching it.
            HttpManager.getVipContent(2).defaultScheduler().subscribe(object : ResultDataSubscriber<String>(this) {
                override fun onSuccess(msg: String?, data: String?) {
                    val dialog = BuyRuleDialog().apply {
                        arguments = bundleOf("rule" to data, "title" to "会员用户协议")
                    }
                    dialog.callback = (object : StringCallback {
                        override fun onResult(rst: String) {
                            // Only an exact "ok" ticks the box; any other result clears it.
                            findViewById<CheckBox>(R.id.cb_rule).isChecked = rst == "ok"
                        }
                    })
                    dialog.showAllowingStateLoss(supportFragmentManager, "rule")
                    // Every request in this class calls dismissDialog on both success and error,
                    // so the loading dialog closes either way.
                    this@VipActivity.dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    //登录失效，清除登录信息并回到首页登录
                    if (code == 700 || code == 401 || code == 501) {
                        // The token and userId are removed before MainActivity opens with
                        // isShowLogin, so the login screen starts with no stale session; other
                        // codes go to the base subscriber's handling.
                        SPUtils.instance().remove("token").remove("userId").apply()
                        startActivity<MainActivity>("isShowLogin" to true)
                    } else {
                        super.onError(code, msg)
                    }
                    this@VipActivity.dismissDialog()
                }
            })
        }
        // VipBuyClick receives this activity for the purchase flow.
        tv_action.setOnClickListener(VipBuyClick(this))
    }

    override fun initView() {
        titleBar.gone()
        // Three columns keep the three price tiers in one row.
        rv_price.layoutManager = GridLayoutManager(this, 3)
        rv_price.adapter=adapter
        // These settings are applied before getH5 loads any content.
        webView.settings.apply {
            javaScriptEnabled=true
            javaScriptCanOpenWindowsAutomatically=true
            defaultTextEncodingName="utf-8"
            setDomStorageEnabled(true)
            setSupportZoom(true)
            useWideViewPort=true
            loadWithOverviewMode=true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        }
        webView.webChromeClient = VipWebChromeClient()
        webView.webViewClient = VipWebViewClient()
        // Must run before a payment can complete so onPaySuccess reaches this activity; it is
        // paired with removePayListener in onDestroy.
        PayUtil.addPayListener(this)
        // These three requests run independently, and their callbacks may arrive in any order.
        showVipInfo()
        getPrice()
        getH5()
    }

    private fun showVipInfo(){
        // Also called from onPaySuccess to refresh the shown membership state after a purchase.
        HttpManager.getUserInfo().defaultScheduler().subscribe(VipInfoSubscriber(this, true, this, this))
    }

    private fun getPrice(){
        HttpManager.getVipPrice().defaultScheduler().subscribe(object : ResultDataSubscriber<VipPriceBean>(this) {
            override fun onSuccess(msg: String?, data: VipPriceBean?) {
                // A null body leaves the previous prices in place.
                data?.let {
                    price.run {
                        // Clearing first keeps exactly three entries if this runs again.
                        clear()
                        add(it.monthlyVip)
                        add(it.quarterlyVip)
                        add(it.annualVip)
                    }
                    adapter.notifyDataSetChanged()
                }
                this@VipActivity.dismissDialog()
            }

            override fun isShowToast(): Boolean {
                return true
            }

            override fun onError(code: Int, msg: String) {
                if (code == 700 || code == 401 || code == 501) {
                    SPUtils.instance().remove("token").remove("userId").apply()
                    startActivity<MainActivity>("isShowLogin" to true)
                } else {
                    super.onError(code, msg)
                }
                this@VipActivity.dismissDialog()
            }
        })
    }

    private fun getH5(){
        HttpManager.getVipContent(1).defaultScheduler().subscribe(object : ResultDataSubscriber<String>(this) {
            override fun onSuccess(msg: String?, data: String?) {
                // The fetched body is appended after a fixed head whose viewport and styles keep
                // images and the body within the screen width; a null base URL means relative
                // links have no base.
                webView.loadDataWithBaseURL(
                        null,
                        "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>"+data,
                        "text/html",
                        "utf-8",
                        null
                )
                this@VipActivity.dismissDialog()
            }

            override fun isShowToast(): Boolean {
                return true
            }

            override fun onError(code: Int, msg: String) {
                if (code == 700 || code == 401 || code == 501) {
                    SPUtils.instance().remove("token").remove("userId").apply()
                    startActivity<MainActivity>("isShowLogin" to true)
                } else {
                    super.onError(code, msg)
                }
                this@VipActivity.dismissDialog()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Running the check on every resume catches the user returning from an external payment
        // screen.
        checkPayStatus()
    }

    private fun checkPayStatus(){
        // An empty or missing value means no order is waiting to be checked.
        val orderNo = SPUtils.instance().getString("orderId", "")
        if (!orderNo.isNullOrEmpty()) {
            Log.e("OkHttp ", "查询不为空___$orderNo")
            HttpManager.queryPayment(orderNo).defaultScheduler().subscribe(object : ResultDataSubscriber<String>(this) {
                override fun onSuccess(msg: String?, data: String?) {
                    // Any value other than these three shows nothing and only closes the dialog.
                    when (data) {
                        "succeeded" -> {
                            Toast.makeText(this@VipActivity, "支付成功", Toast.LENGTH_SHORT).show()
                            //数据统计
                            val eventMap = HashMap<String, String>().apply {
                                userInfo?.let {
                                    this["user_id"] = it.id //用户ID
                                    this["user_name"] = it.nickname//用户名称
                                    this["pay_type"] = "会员"//支付类型
                                }
                            }
                            //支付
                            OpenInstall.reportEffectPoint("Paymenamount", (currentPrice * 100).toLong(), eventMap)
                            //订阅
                            OpenInstall.reportEffectPoint("Subscriber", 1)
                            //判断是否是首次充值
                            val isFirstPay = SPUtils.instance().getBoolean("isFirstPay", false)
                            if (isFirstPay) {
                                OpenInstall.reportEffectPoint("firstOrder", 1)
                                SPUtils.instance().put("isFirstPay", false).apply()
                            }
                            // Refreshes VIP info and notifies other screens.
                            onPaySuccess()
                        }
                        "failed" -> {
                            Toast.makeText(this@VipActivity, "支付失败", Toast.LENGTH_SHORT).show()
                        }
                        "pending" -> {
                            Toast.makeText(this@VipActivity, "未查询到支付结果，如已付款请忽略", Toast.LENGTH_SHORT).show()
                        }
                    }
                    this@VipActivity.dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    if (code == 700 || code == 401 || code == 501) {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        startActivity<MainActivity>("isShowLogin" to true)
                    } else {
                        super.onError(code, msg)
                    }
                    this@VipActivity.dismissDialog()
                }
            })
            // Runs right after the request is issued, not when it completes, so each stored order
            // number is queried on at most one resume.
            SPUtils.instance().put("orderId", "").apply()
        }else{
            Log.e("OkHttp ", "查询为空___$orderNo")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the payment registration and this listener when the page closes.
        PayUtil.unregisterApp()
        PayUtil.removePayListener(this)
    }

    override fun onPaySuccess() {
        showVipInfo()
        // Posts EmptyEvent(3) for any EventBus subscribers.
        EventBus.getDefault().post(EmptyEvent(3))
    }

    /**
     * Cancel and error callbacks take no action on this page.
     */
    override fun onPayCancel() {

    }

    override fun onPayError(msg: String) {

    }

}
