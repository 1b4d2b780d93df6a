/*
 * Lets the user request a verification code by phone number to reset or change a password.
 * initView swaps the heading and title text when a token is stored. initClick validates the phone,
 * calls HttpManager.getCode with type 3, and on success opens InputCodeActivity with the phone.
 * Error codes 700, 401 and 501 clear the stored session and return to MainActivity with the login
 * flag set.
 */
package com.garbenor.xqmuse.ui.login

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_forget.*
import org.jetbrains.anko.startActivity

class ForgetActivity : TransparentStatusBarActivity() {

    override fun initView() {
        // An empty or missing token leaves the layout's default texts in place.
        if(!SPUtils.instance().getString("token").isNullOrEmpty()){
            tv_1.text="修改密码"
            title="修改密码"
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_forget
    }

    override fun initClick() {

        tv_action.setOnClickListener {
            val phone = et_phone.text.toString()
            if (!phone.isValidPhone()) {
                myToast("请输入正确的手机号")
            } else {//请求验证码
                // Blocks repeat taps while the request runs; each callback path turns it back on.
                tv_action.isEnabled=false
                HttpManager.getCode(phone,3)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<Any>(this@ForgetActivity) {
                        override fun onSuccess(msg: String?, data: Any?) {
                            tv_action.isEnabled=true
                            startActivity<InputCodeActivity>("phone" to phone)
                            this@ForgetActivity.dismissDialog()
                        }

                        override fun isShowToast()=true

                        override fun onError(code: Int, msg: String) {
                            when (code) {
                                // These codes are treated as an invalid session, so super.onError
                                // is skipped and no toast is shown for them.
                                700,401,501 -> {
                                    tv_action.isEnabled=true
                                    SPUtils.instance().remove("token").remove("userId").apply()
                                    startActivity<MainActivity>("isShowLogin" to true)
                                }
                                else -> {
                                    super.onError(code, msg)
                                    tv_action.isEnabled = true
                                }
                            }
                            // Runs after either branch, so the dialog closes whatever the error
                            // code.
                            this@ForgetActivity.dismissDialog()
                        }
                    })

            }

        }
    }
}
