/*
 * Shows a web page through WebViewActivity and adds at most one bottom bar or extra button, chosen
 * in onCreate from intent extras. The title extra is checked first. The account-deletion title
 * gets a bar whose button stays locked by a ten-second countdown, then confirms through a dialog
 * and a server call. The support-list title gets a title-bar button to a second list. Otherwise
 * mustRead adds a bar that can only return RESULT_OK. showClose is applied after that choice.
 * onBackPressed and onDestroy rely on the mustRead flag and the timer set here.
 */
package com.garbenor.xqmuse.ui

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.activity.WebViewActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.showAllowingStateLoss
import cn.sinata.xldutils.visible
import com.github.zackratos.ultimatebar.UltimateBar
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.XQApplication
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.network.HttpManager
import org.jetbrains.anko.setBackgroundResource
import org.jetbrains.anko.startActivity

class H5Activity : WebViewActivity(){

    private  val  tvTitle:TextView  by  lazy { findViewById<TextView>(R.id.tv_title) }
    private  val  tvTime:TextView  by  lazy { findViewById<TextView>(cn.sinata.xldutils.R.id.tv_time) }
    private  val  clBottom:View  by  lazy { findViewById<View>(R.id.cl_bottom) }
    private  val  tvCancel:TextView  by  lazy { findViewById<TextView>(R.id.tv_cancel) }
    private  val  tvOk:TextView  by  lazy { findViewById<TextView>(R.id.tv_ok) }

    private  val  clBottom1:View  by  lazy { findViewById<View>(R.id.cl_bottom_1) }
    private  val  tvCancel1:TextView  by  lazy { findViewById<TextView>(R.id.tv_cancel_1) }
    private  val  tvOk1:TextView  by  lazy { findViewById<TextView>(R.id.tv_ok_1) }

    /**
     * Read once from the intent; when true it both adds the mandatory-reading bar and makes
     * onBackPressed ignore back presses.
     */
    private  val  mustRead  by  lazy {  intent.getBooleanExtra("mustRead",false)  }

    private  val  showClose  by  lazy {  intent.getBooleanExtra("showClose",false)  }

    /**
     * Only assigned in the account-deletion branch; it stays null otherwise, which is why
     * onDestroy cancels it with a safe call.
     */
    private  var  timer :CountDownTimer?  =  null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UltimateBar.with(this)
            .statusDark(true)
            .create().immersionBar()

        val realTitle = intent.getStringExtra("realTitle")
        val time = intent.getStringExtra("time")
        if (!realTitle.isNullOrEmpty()){
            visible(tvTitle)
            tvTitle.text = realTitle
        }
        if (!time.isNullOrEmpty()){
            visible(tvTime)
            // Keeps at most the first 16 characters: a 19-character value shows its first 16, and
            // shorter values are unchanged.
            tvTime.text = time.take(16)
        }

        val title=intent.getStringExtra("title")
        // The branches are exclusive and the title is tested first, so the mustRead bar only
        // appears when neither title matches.
        if (title=="注销账号"){
            visible(clBottom)
            tvCancel.setOnClickListener{
                val dialog=TipDialog()
                dialog.arguments= bundleOf("msg" to "确认注销账号吗？")
                dialog.setCallback(object:TipDialog.OnClickCallback{
                    override fun onCancel() {

                    }

                    override fun onOk() {
                        // Runs only after the user confirms in the dialog; cancelling the dialog
                        // does nothing.
                        HttpManager.cancellation().defaultScheduler().subscribe(object :ResultDataSubscriber<Any>(this@H5Activity){
                            override fun isShowToast(): Boolean {
                                return true
                            }

                            override fun onSuccess(msg: String?, data: Any?) {
                                myToast("注销成功")
                                // Only the token is removed on success, while the error path below
                                // removes both token and userId.
                                SPUtils.instance().remove("token").apply()
                                (application as XQApplication).exit()
                                startActivity<MainActivity>("isShowLogin" to true)
                                dismissDialog()
                            }

                            override fun onError(code: Int, msg: String) {
                                // These three codes clear the stored token and userId and open
                                // MainActivity with the login flag; any other code falls back to
                                // the base subscriber's handling.
                                if (code==700||code==401|| code == 501){
                                    SPUtils.instance().remove("token").remove("userId").apply()
                                    startActivity<MainActivity>("isShowLogin" to true)
                                } else {
                                    super.onError(code, msg)
                                }
                                dismissDialog()
                            }
                        })
                    }
                })
                dialog.showAllowingStateLoss(supportFragmentManager,"unregister")
            }
            //倒计时按钮
            tvCancel.isEnabled  = false
            tvCancel.setBackgroundResource(R.drawable.selector_bg_btn)
            timer  = object : CountDownTimer(10*1000,1000){
                override fun onFinish() {
                    tvCancel.text = "确认"
                    tvCancel.isEnabled  = true
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Integer division plus one rounds up the partial second: 9998 ms gives 9+1 =
                    // 10s and 999 ms gives 1s, so the label never shows 0s.
                    tvCancel.text  = "确认（${millisUntilFinished/1000+1}s）"
                }

            }.also {
                it.start()
            }
        }else if (title=="爱心助力榜单"){
            titleBar.addRightButton("我的助力") {
                // Opens another H5Activity for the pushList address with a different title, so
                // that screen does not add this button again.
                startActivity<H5Activity>("title" to "推荐名单","url" to intent.getStringExtra("pushList"),"type" to 0) }
        }else if (mustRead){
            visible(clBottom1)
            // Hides the back arrow; together with onBackPressed this leaves tvOk1 as the only
            // exit, and it reports RESULT_OK.
            gone(titleBar.leftView)
            tvCancel1.setBackgroundResource(R.drawable.bg_btn_disable)
            tvOk1.setBackgroundResource(R.drawable.bg_btn_enable)

            tvOk1.setOnClickListener {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        // Runs after the branches above, so on the account-deletion screen this listener replaces
        // the dialog listener with a plain finish. The countdown still decides when the button
        // becomes enabled.
        if (showClose){
            tvCancel.setBackgroundResource(R.drawable.bg_btn_enable)
            tvCancel.setOnClickListener {
                finish()
            }
            visible(clBottom)
        }

    }

    override fun onBackPressed() {
        // Back is ignored whenever mustRead is true, even when a title branch was taken and no
        // mandatory-reading bar is shown.
        if (mustRead) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so it no longer updates tvCancel after the activity is
        // destroyed.
        timer?.cancel()
    }

}
