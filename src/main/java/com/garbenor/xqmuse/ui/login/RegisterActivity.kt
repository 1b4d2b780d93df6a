/*
 * Collects a phone number, an SMS code and a password, then registers, resets a forgotten password
 * or binds a phone, depending on the intent's "type" extra. initView sets the title and fields for
 * that mode and builds a 60-second countdown; initClick wires the buttons and asks OpenInstall for
 * an invite code. The action handler validates the input before next() sends either bindPhone or
 * register. The request subscribers then update this activity. CodeRequestSubscriber starts the
 * timer on success, so initView must run before any code request.
 */
package com.garbenor.xqmuse.ui.login

import android.os.CountDownTimer
import android.widget.Toast

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.isValidPwd
import cn.sinata.xldutils.utils.md5
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.SPUtils

import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.model.AppData
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.OpenData
import com.garbenor.xqmuse.network.entity.pk
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.GsonUtil
import com.garbenor.xqmuse.utils.extention.clickDelay

import kotlinx.android.synthetic.main.activity_register.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class RegisterActivity : TransparentStatusBarActivity() {

    /**
     * Built in initView, started by CodeRequestSubscriber once a code is sent, and cancelled in
     * onDestroy, so both uses depend on initView having run.
     */
    lateinit var timer: CountDownTimer


    companion object {
        const val TYPE_REGISTER = 1
        const val TYPE_FORGET = 4
        const val TYPE_BIND = 5
    }

    /**
     * Falls back to TYPE_REGISTER when the extra is absent, and is passed unchanged as the request
     * type to register and getCode, except that getCode maps TYPE_BIND to 2.
     */
    val type: Int by lazy {
        intent.getIntExtra("type", TYPE_REGISTER)
    }

    /**
     * Read only in bind mode, where it is written to SPUtils before bindPhone runs; a missing
     * extra becomes an empty string.
     */
    private val token: String by lazy {
        intent.getStringExtra("token") ?: ""
    }

    private val phone by lazy {
        intent.getStringExtra("phone")
    }


    /**
     * Stays empty unless the OpenInstall callback delivers a non-empty payload, and whatever it
     * holds when next() runs is what register receives.
     */
    private var inviteUserId: String = ""

    override fun setContentView(): Int = R.layout.activity_register


    override fun initClick() {

        tv_action.onClick {
            // Checks run in order and stop at the first failure with its own toast, so the user
            // sees one problem at a time.
            if (!cb_rule.isChecked) {
                myToast("请阅读并同意用户协议和隐私协议")
                return@onClick
            }
            val phone = et_phone.text.toString()
            if (!phone.isValidPhone()) {
                myToast("请输入正确的手机号")
                return@onClick
            }
            val code = et_code.text.toString()
            // Only the length is checked, so any six characters pass at this point.
            if (code.length != 6) {
                myToast("请输入6位验证码")
                return@onClick
            }
            val pwd = et_pwd.text.toString()
            if (type != TYPE_BIND && !pwd.isValidPwd()) {
                Toast.makeText(this@RegisterActivity, "密码至少8个字符，不能全是字母或数字", Toast.LENGTH_SHORT)
                    .show()
                return@onClick
            }
            val pwd2 = et_pwd_2.text.toString()
            if (pwd2 != pwd) {
                myToast("两次密码不一致")
                return@onClick
            }

            next(phone, pwd, code)

        }
        tv_code.onClick {
            val phone = et_phone.text.toString()
            if (!phone.isValidPhone()) {
                myToast("请输入正确的手机号")
            } else {
                // Kept disabled until the request fails, because CodeRequestSubscriber re-enables
                // it then, or until the countdown's onFinish; this blocks repeated requests.
                tv_code.isEnabled = false
                // binding a phone requests the code with type 2
                HttpManager.getCode(phone, if (type == TYPE_BIND) 2 else type)
                    .defaultScheduler()
                    .subscribe(CodeRequestSubscriber(this@RegisterActivity, true, this@RegisterActivity, this@RegisterActivity))

            }
        }
        tv_privacy_rule.clickDelay {
            HttpManager.getH5(2).
                defaultScheduler().subscribe(PrivacyRequestSubscriber(this, true, this,this))
        }
        tv_user_rule.clickDelay(RegisterUserRuleClick(this))

        // The answer arrives asynchronously, so a submit before it returns sends register an empty
        // invite id.
        OpenInstall.getInstall(object : AppInstallAdapter() {
            override fun onInstall(appData: AppData) {
                val data = appData.data
                if (data.isNotEmpty()) {
                    // The JSON payload is parsed into OpenData, and its share code is passed
                    // through pk() to get the id.
                    val openData = GsonUtil.json2Obj(data, OpenData::class.java)
                    inviteUserId = openData.shareCode.pk()
                }


            }
        })

    }

    private fun next(phone: String, pwd: String, code: String) {
        // Disabled before the request goes out, so a second tap cannot send a duplicate.
        tv_action.isEnabled = false
        if (type == TYPE_BIND) {
               // Persisted before bindPhone is called; no password is sent in this mode.
               SPUtils.instance().put("token", token).apply()
                HttpManager.bindPhone(phone, code, null)
                    .defaultScheduler()
                    .subscribe(BindRequestSubscriber(this, true, this, this))

        } else {
            // The password is MD5-hashed before sending, and type 1 or 4 tells the server whether
            // this is a new account or a reset.
            HttpManager.register(type, phone, pwd.md5(), code, inviteUserId)
                    .defaultScheduler()
                    .subscribe(RegisterRequestSubscriber(this, true, this, this))

        }
    }

    override fun initView() {
        et_phone.setText(phone)
        setTitle(
                when (type) {
                    TYPE_FORGET -> "忘记密码"
                    TYPE_BIND -> {
                        et_pwd.gone()
                        tv_action.text = "确认绑定"
                        "绑定手机"
                    }
                    else -> "注册账户"
                }
        )
        // Runs 60000 ms in 1000 ms ticks; onTick shows whole seconds, so 45300 ms left displays as
        // 45.
        timer = object: CountDownTimer(60 * 1000, 1000){
            override fun onFinish() {
                tv_code.isEnabled = true
                tv_code.text = "获取验证码"
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_code.text = "${millisUntilFinished / 1000}s后可重新获取"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops later ticks from touching views of a destroyed activity.
        timer.cancel()
    }


}
