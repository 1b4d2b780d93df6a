/*
 * Lets the user set a new password, then sends it with the phone number and secret passed in the
 * intent. The click handler checks the password locally, disables the button and calls
 * forgetPassword. The subscriber re-enables the button on errors and routes session errors back to
 * the main screen. On success, a dialog is shown, and its dismiss callback picks the next screen
 * based on whether a token is stored.
 */
package com.garbenor.xqmuse.ui.login

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Toast
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPwd
import cn.sinata.xldutils.utils.md5
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.MsgDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import kotlinx.android.synthetic.main.activity_set_pwd.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class SetPwdActivity : TransparentStatusBarActivity() {

    /**
     * Both extras are read lazily, on first use in the click handler; a missing extra becomes an
     * empty string and is still sent.
     */
    private val secret: String by lazy { intent.getStringExtra("secret") ?: "" }
    private val phone: String by lazy { intent.getStringExtra("phone") ?: "" }

    override fun setContentView() = R.layout.activity_set_pwd

    override fun initView() {
        // A stored non-empty token means the user is logged in, so the screen is titled as a
        // password change rather than a reset.
        if (SPUtils.instance().getString("token").isNullOrEmpty().not()) {
            setTitle("修改密码")
        }
    }

    override fun initClick() {
        cb_pwd_visible.setOnCheckedChangeListener { v, isChecked ->
            if (isChecked) {//设置明文显示
                et_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {//设置密文显示
                et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            et_pwd.setSelection(et_pwd.text.length)
        }
        /**
         * 操作按钮监听
         */
        tv_action.setOnClickListener {
            val pwd = et_pwd.text.toString()
            // A password that fails the check stops here with a toast, and no request is sent.
            if (!pwd.isValidPwd()) {
                Toast.makeText(this, "密码至少8个字符，不能全是字母或数字", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Disabled until the request fails, so repeated taps cannot send parallel requests.
            tv_action.isEnabled = false
            // Only the MD5 hash of the password is sent.
            HttpManager.forgetPassword(phone, pwd.md5(), secret).defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<Any>(this@SetPwdActivity) {
                        override fun isShowToast() = true

                        override fun onError(code: Int, msg: String) {
                            // For codes 700, 401 and 501, super.onError is skipped. The stored
                            // token and userId are cleared, and MainActivity is opened with
                            // isShowLogin set.
                            if (code == 700 || code == 401 || code == 501) {
                                //清除登录信息并回到首页登录
                                tv_action.isEnabled = true
                                SPUtils.instance().remove("token").remove("userId").apply()
                                startActivity<MainActivity>("isShowLogin" to true)

                            } else {
                                super.onError(code, msg)
                                tv_action.isEnabled = true
                            }
                            // Runs after both branches, so the progress dialog closes on every
                            // error.
                            dismissDialog()
                        }

                        override fun onSuccess(msg: String?, data: Any?) {
                            MsgDialog().apply {
                                arguments = bundleOf("msg" to "您的密码已修改成功，快去登录账户吧"
                                        , "title" to "修改成功"
                                )
                                setDismissCallback(object : MsgDialog.OnDismiss {
                                    override fun onDismiss() {
                                        // The token is checked again when the dialog closes, not
                                        // when the request finished.
                                        if (SPUtils.instance().getString("token").isNullOrEmpty().not()) {
                                            // The token is overwritten with an empty string, which
                                            // the isNullOrEmpty checks treat the same as a missing
                                            // token.
                                            SPUtils.instance().put("token", "").apply()
                                            EventBus.getDefault().post(EmptyEvent(1))
                                            this@SetPwdActivity.startActivity<MainActivity>("isShowLogin" to true)
                                        } else {
                                            this@SetPwdActivity.startActivity<LoginActivity>()
                                            // Only this branch finishes this activity.
                                            this@SetPwdActivity.finish()
                                        }
                                    }
                                })
                            }.showAllowingStateLoss(supportFragmentManager, "suc")
                            dismissDialog()
                        }
                    })
        }
    }
}
