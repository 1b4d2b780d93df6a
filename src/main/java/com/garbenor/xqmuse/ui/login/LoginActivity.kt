/*
 * Runs the login screen with three ways in: phone plus a 6-digit code, phone plus a password sent
 * as MD5, and WeChat authorisation through UMShareAPI. Every path checks the agreement box first.
 * The phone paths also disable tv_action and hand the request to a subscriber that receives this
 * activity. loginSuccess stores the token, posts EmptyEvent(1), opens MainActivity and finishes.
 * Tokens from RegisterActivity or the WeChat phone-binding screen arrive through onActivityResult,
 * and the two agreement H5 entries are fetched during view setup.
 */
package com.garbenor.xqmuse.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.provider.Settings
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.md5
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.visible
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import com.garbenor.xqmuse.utils.extention.clickDelay
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.layout_login_activity.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 登录: 验证码登录、密码登录、微信登录
 */
class LoginActivity : TransparentStatusBarActivity(), UMAuthListener {

    var privacy = ""
    var user = ""
    /**
     * Set from the WeChat authorisation map in onComplete. It stays null until then, or if the map
     * has no openid.
     */
    var openid: String? = null

    //true: 验证码登录 false: 密码登录
    private var isCodeLogin = true

    /**
     * Created on first access: 60 s in 1 s steps. The cancel in onDestroy creates it if it was
     * never touched.
     */
    val timer: CountDownTimer by lazy {
        object : CountDownTimer(60 * 1000, 1000) {
            /**
             * After 60 s, re-enables tv_code and restores its label.
             */
            override fun onFinish() {
                tv_code.isEnabled = true
                tv_code.text = "获取验证码"
            }

            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left, so 42500 ms gives 42.
                tv_code.text = "${millisUntilFinished / 1000}s后可重新获取"
            }
        }
    }

    override fun setContentView(): Int = R.layout.layout_login_activity

    override fun initView() {
        setTitle("登录")
        // Both fetches pass false for showToast.
        HttpManager.getH5(2).defaultScheduler().subscribe(LoginGetRulesPrivacySubscriber(this, false, this, this))
        HttpManager.getH5(1).defaultScheduler().subscribe(LoginGetRulesUserSubscriber(this, false, this, this))
    }

    override fun initClick() {
        // Forwards to LoginSendCodeClick directly, while the two agreement links go through
        // clickDelay.
        tv_code.setOnClickListener { LoginSendCodeClick(this).onClick(it) }
        tv_user_rule.clickDelay(LoginUserRuleClick(this))
        tv_privacy_rule.clickDelay(LoginPrivacyRuleClick(this))
        // Each tap flips the mode. The button label names the mode the next tap switches to.
        tv_switch.setOnClickListener {
            isCodeLogin = !isCodeLogin
            if (isCodeLogin) {
                ll_code.visible()
                et_pwd.gone()
                tv_switch.text = "密码登录"
            } else {
                ll_code.gone()
                et_pwd.visible()
                tv_switch.text = "验证码登录"
            }
        }
        tv_action.setOnClickListener {
            // Checks run in order, agreement box then phone then code or password, and the first
            // failure toasts and stops.
            if (!cb_rule.isChecked) {
                myToast("请阅读并同意用户协议和隐私协议")
                return@setOnClickListener
            }
            val phone = et_phone.text.toString()
            if (!phone.isValidPhone()) {
                myToast("请输入正确的手机号")
                return@setOnClickListener
            }
            if (isCodeLogin) {
                val code = et_code.text.toString()
                // Only the length is checked, so "12345" is refused and "123456" passes.
                if (code.length != 6) {
                    myToast("请输入6位验证码")
                    return@setOnClickListener
                }
                // Disabled before the request so repeat taps are ignored. Nothing in this class
                // enables it again.
                tv_action.isEnabled = false
                // Sends the device ANDROID_ID together with the code and phone.
                HttpManager.captchaLogin(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID), code, phone)
                        .defaultScheduler()
                        .subscribe(LoginByCodeSubscriber(this, true, this, this))
            } else {
                val pwd = et_pwd.text.toString()
                if (pwd.isEmpty()) {
                    myToast("请输入密码")
                    return@setOnClickListener
                }
                tv_action.isEnabled = false
                // Only the MD5 hash of the password is sent.
                HttpManager.userLogin(pwd.md5(), phone)
                        .defaultScheduler()
                        .subscribe(LoginByPwdSubscriber(this, true, this, this))
            }
        }
        tv_register.setOnClickListener {
            // Request code 1 matches the check in onActivityResult. The typed phone is passed
            // along.
            startActivityForResult<RegisterActivity>(1, "type" to RegisterActivity.TYPE_REGISTER, "phone" to et_phone.text.toString())
        }
        tv_forget.setOnClickListener {
            startActivity<ForgetActivity>()
        }
        iv_wx.setOnClickListener {
            if (!cb_rule.isChecked) {
                myToast("请阅读并同意用户协议和隐私协议")
                return@setOnClickListener
            }
            // Requires authorisation when fetching user info, then asks for WeChat platform info
            // with this activity as listener. The result returns to onComplete, onError or
            // onCancel.
            val shareConfig = UMShareConfig()
            shareConfig.isNeedAuthOnGetUserInfo(true)
            UMShareAPI.get(this).setShareConfig(shareConfig)
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this)
        }
    }

    /**
     * Order matters: save the token, broadcast EmptyEvent(1), open MainActivity, then finish.
     */
    fun loginSuccess(token: String) {
        SPUtils.instance().put("token", token).apply()
        EventBus.getDefault().post(EmptyEvent(1))
        startActivity<MainActivity>()
        finish()
    }

    fun loginFailed(msg: String) {
        TipDialog.show(supportFragmentManager, msg, LoginFailedCallback())
    }

    override fun onComplete(platform: SHARE_MEDIA?, action: Int, map: MutableMap<String, String>?) {
        // Kept on the activity before the request is sent.
        openid = map?.get("openid")
        // Builds the request with the wxLoginRequest extension declared below.
        wxLoginRequest(map).defaultScheduler()
                .subscribe(LoginWxSubscriber(this, true, this, this))
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
        // Uses the SDK's error message, or a fixed fallback when there is none.
        loginFailed(t?.message ?: "微信授权失败")
    }

    /**
     * A cancelled authorisation does nothing, and the user stays on this screen.
     */
    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
    }

    override fun onStart(platform: SHARE_MEDIA?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored.
        if (resultCode != Activity.RESULT_OK) return
        val token = data?.getStringExtra("token")
        //200: 微信登录绑定手机号 1: 注册
        if ((requestCode == 200 || requestCode == 1) && !token.isNullOrEmpty()) {
            // Example: a result with code 1 and a non-empty token logs in, while a code 200 result
            // with an empty token does nothing.
            loginSuccess(token)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks from touching tv_code after the activity is destroyed.
        timer.cancel()
    }
}

/** The WeChat-login request for a WeChat authorisation result (gender 男/女 sent as 1/2), for LoginActivity and MainActivity. */
fun Context.wxLoginRequest(map: Map<String, String>?) = HttpManager.wxLogin(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID),
        map?.get("openid"), map?.get("name"), when (map?.get("gender")) { "男" -> 1; "女" -> 2; else -> 0 }, map?.get("iconurl"))
