/*
 * Changes the account's bound phone number in two steps. The code button requests a verification
 * code for a valid number. The action button then sends that code and the number to
 * HttpManager.changePhone. After a successful code request, the CountDownTimer built in initView
 * keeps the code button disabled for 60 seconds. In both requests, error codes 700, 401 and 501
 * remove the stored token and userId and reopen MainActivity with isShowLogin set. Other codes go
 * to the subscriber's default handling.
 */
package com.garbenor.xqmuse.ui.mine

import android.os.CountDownTimer
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_change_phone.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ChangePhoneActivity : TransparentStatusBarActivity() {
    /**
     * Assigned in initView. The code request's onSuccess calls start() on it, so it must be
     * assigned before any request completes.
     */
    private lateinit var timer: CountDownTimer

    override fun initClick() {

        tv_code.onClick {

            val phone = et_phone.text.toString()
            if (!phone.isValidPhone()) {
                myToast("请输入正确的手机号")
            } else {
                // Disabled before the request so repeated taps cannot send several code requests.
                // Only onError or the timer's onFinish enable it again.
                tv_code.isEnabled=false
                HttpManager.getCode(phone, 5).defaultScheduler().subscribe(object : ResultDataSubscriber<Any>(this@ChangePhoneActivity) {
                    override fun onSuccess(msg: String?, data: Any?) {
                        timer.start()
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        if(code==700||code==401||code==501){
                            tv_code.isEnabled=true
                            SPUtils.instance().remove("token").remove("userId").apply()
                            startActivity<MainActivity>("isShowLogin" to true)
                        }else{
                            super.onError(code, msg)
                            tv_code.isEnabled = true
                        }
                        dismissDialog()
                    }

                })
            }
        }

        tv_action.onClick {
            val phone = et_phone.text.toString()
            if(!phone.isValidPhone()){
                myToast("请输入正确的手机号")

            }else{
                val code = et_code.text.toString()
                // Only the length is checked, so any six characters pass: "12345" is rejected and
                // "123456" is sent.
                if(code.length!=6){
                    myToast("请输入6位验证码")
                }else{
                    HttpManager.changePhone(code,phone).defaultScheduler().subscribe(object :ResultDataSubscriber<Any>(this@ChangePhoneActivity){
                        override fun onSuccess(msg: String?, data: Any?) {
                            // A successful change ends the session. Phone, token and userId are
                            // overwritten with empty strings rather than removed, and isHint is
                            // reset to false.
                            SPUtils.instance().put("userPhone", "").put("token", "").put("userId", "").put("isHint", false).apply()
                            startActivity<ChangePhoneSucActivity>()
                            dismissDialog()
                        }

                        override fun isShowToast(): Boolean {
                            return true
                        }

                        override fun onError(code: Int, msg: String) {
                            if(code==700||code==401||code==501){

                                SPUtils.instance().remove("token").remove("userId").apply()
                                startActivity<MainActivity>("isShowLogin" to true)
                            }else{

                                super.onError(code, msg)
                            }
                            dismissDialog()
                        }

                    })
                }
            }


        }
    }

    override fun initView() {
        timer = object : CountDownTimer(60000, 1000) {

            override fun onFinish() {
                tv_code.isEnabled = true
                tv_code.text = "获取验证码"
            }

            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds, truncated: 42500 ms remaining shows 42.
                tv_code.text = "${millisUntilFinished / 1000}s后可重新获取"
            }

        }
    }

    override fun setContentView() = R.layout.activity_change_phone


}
