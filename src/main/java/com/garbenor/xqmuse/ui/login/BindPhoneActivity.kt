/*
 * Screen that binds a phone number to an account the caller identifies by the "openid" and "token"
 * intent extras. The code button asks the server for an SMS code and starts a 60-second countdown
 * that keeps the button disabled. The action button checks the agreement box, the phone and the
 * code, then sends all four values to verifyCellPhone. On success it returns the new access token
 * to the caller through setResult and closes. Every request treats codes 700, 401 and 501 alike:
 * it clears the stored token and userId and opens MainActivity with isShowLogin.
 */
package com.garbenor.xqmuse.ui.login

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import com.fm.openinstall.OpenInstall
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.H5Bean
import com.garbenor.xqmuse.network.entity.LoginBean
import com.garbenor.xqmuse.ui.H5Activity
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.extention.clickDelay
import com.garbenor.xqmuse.utils.globalUITask
import kotlinx.android.synthetic.main.activity_bind_phone.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class BindPhoneActivity:TransparentStatusBarActivity() {
    /**
     * Read lazily from the launching intent, so it is null if the extra is absent; the request
     * below sends an empty string in that case.
     */
    val openid by lazy {  intent.getStringExtra("openid")}
    val token by lazy {  intent.getStringExtra("token")}
    /**
     * Set in initView and started only after a code request succeeds, so initView must run before
     * that callback or the lateinit access throws.
     */
    private lateinit var timer:CountDownTimer
    override fun setContentView(): Int =R.layout.activity_bind_phone

    override fun initView() {
        // Counts down 60000 ms in 1000 ms ticks; the button stays disabled until onFinish turns it
        // back on.
        timer=object :CountDownTimer(60000,1000){
            override fun onFinish() {
                tv_code.isEnabled=true
                tv_code.text="获取验证码"

            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the remainder, so a first tick at 59990 ms left shows 59s
                // rather than 60s.
                tv_code.text="${millisUntilFinished/1000}s后可重新获取"
            }
        }
    }

    override fun initClick() {
        // Checks run in a fixed order: agreement box, then phone format, then code length, and
        // each failure shows its own toast and stops.
        tv_action.onClick {
            if(!cb_rule.isChecked){
                this@BindPhoneActivity.myToast("请阅读并同意用户协议和隐私协议")
                return@onClick
            }
            val phone=et_phone.text.toString()
            if(!phone.isValidPhone()){
                this@BindPhoneActivity.myToast("请输入正确的手机号")
                return@onClick
            }
            val code=et_code.text.toString()
            // Only the length is checked, so any six characters pass here and the server decides
            // whether the code is right.
            if(code.length!=6){
                this@BindPhoneActivity.myToast("请输入6位验证码")
                return@onClick
            }

            // Null extras become empty strings, so the request is always sent once the local
            // checks pass.
            HttpManager.verifyCellPhone(token?:"",phone,code,openid?:"")
                    .defaultScheduler()
                    .subscribe(object :ResultDataSubscriber<LoginBean>(this@BindPhoneActivity){
                        override fun isShowToast(): Boolean =true

                        override fun onSuccess(msg: String?, data: LoginBean?) {
                            // This local token shadows the intent property; a missing accessToken
                            // is returned to the caller as an empty string.
                            val token=data?.accessToken?:""
                            val intent = Intent()
                            // 设置返回结果码和意图
                            intent.putExtra("token", token)
                            // The result is set before finish, so the caller reads it under
                            // RESULT_OK with the "token" extra.
                            this@BindPhoneActivity.setResult(Activity.RESULT_OK, intent)
                            //上报注册用户效果点
                            OpenInstall.reportEffectPoint("registerUser", 1L)
                            // The register report and finish run later through globalUITask with
                            // 100, while dismissDialog below runs at once.
                            globalUITask(100) {
                                //上报注册
                                OpenInstall.reportRegister()
                                finish()
                            }
                            dismissDialog()

                        }

                        override fun onError(code: Int, msg: String) {
                            when(code){
                                700,401,501->{
                                    // The stored session is cleared before MainActivity opens, so
                                    // the login screen does not find the old token.
                                    SPUtils.instance().remove("token").remove("userId").apply()
                                    startActivity<MainActivity>("isShowLogin" to true)

                                }
                                else->{
                                    // All other codes fall back to the base subscriber's handling,
                                    // which shows a toast since isShowToast is true.
                                    super.onError(code, msg)
                                }
                            }
                            dismissDialog()
                        }

                    })


        }

        tv_code.onClick {
            val phone=et_phone.text.toString()
            if(!phone.isValidPhone()){
                this@BindPhoneActivity.myToast("请输入正确的手机号")
                return@onClick
            }
            // The button is disabled before the request so repeated taps do not send more code
            // requests while one is pending.
            tv_code.isEnabled=false
            HttpManager.getCode(phone,4)
                    .defaultScheduler()
                    .subscribe(object :ResultDataSubscriber<Any>(this@BindPhoneActivity){
                        override fun isShowToast(): Boolean=true

                        override fun onSuccess(msg: String?, data: Any?) {
                            // On success the button stays disabled and the timer enables it again
                            // when it finishes.
                            timer.start()
                            dismissDialog()
                        }

                        override fun onError(code: Int, msg: String) {
                            when(code){
                                700,401,501->{
                                    // On failure the button is enabled again here, because the
                                    // timer never started.
                                    tv_code.isEnabled=true
                                    SPUtils.instance().remove("token").remove("userId").apply()
                                    startActivity<MainActivity>("isShowLogin" to true)

                                }
                                else->{
                                    super.onError(code, msg)
                                    tv_code.isEnabled=true
                                }
                            }
                            dismissDialog()
                        }
                    })
        }

        tv_privacy_rule.clickDelay {
            HttpManager.getH5(2).defaultScheduler()
                    .subscribe(object :ResultDataSubscriber<H5Bean>(this){
                        override fun isShowToast(): Boolean =true

                        override fun onSuccess(msg: String?, data: H5Bean?) {
                            data?.let {
                                // The H5Bean's content goes into the "url" extra, and nothing opens
                                // when data is null.
                                startActivityForResult<H5Activity>(1,"title" to "隐私协议","url" to it.content)
                            }
                            dismissDialog()
                        }

                        override fun onError(code: Int, msg: String) {
                            when(code){
                                700,401,501->{
                                    SPUtils.instance().remove("token").remove("userId").apply()
                                    startActivity<MainActivity>("isShowLogin" to true)

                                }
                                else->{
                                    super.onError(code, msg)
                                }
                            }
                            dismissDialog()
                        }

                    })
        }

        tv_user_rule.clickDelay(BindPhoneUserRuleClick(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

}
