/*
 * Lets the user enter a six-digit SMS code sent to `phone`, checks it with the server, and on
 * success opens SetPwdActivity with the returned secret. Six single-character EditTexts share
 * `cursorIndex` and the `code` buffer. Each field's text watcher appends what was typed and moves
 * focus forward, while clearing a field or pressing delete on an empty later field wipes all six
 * and starts again at the first. The resend button is disabled and `timer` started as soon as the
 * view is built, and again after each successful resend. Error codes 700, 401 and 501 from either
 * request clear the stored token and userId and open MainActivity with its login shown.
 */
package com.garbenor.xqmuse.ui.login

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.formatPhone
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.MsgDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.VerifyBean
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import org.jetbrains.anko.startActivity

class InputCodeActivity : TransparentStatusBarActivity() {

    /**
     * Comes from the "phone" intent extra, or an empty string if it is missing; it is shown in the
     * label, used for the resend and verify requests, and passed on to SetPwdActivity.
     */
    val phone: String by lazy { intent.getStringExtra("phone") ?: "" }

    /**
     * Lazy so the lookups run only after the layout is set; list order is digit order, and
     * `cursorIndex` indexes into it.
     */
    val codeEts: ArrayList<EditText> by lazy {
        arrayListOf(
            findViewById<EditText>(R.id.et_1),
            findViewById<EditText>(R.id.et_2),
            findViewById<EditText>(R.id.et_3),
            findViewById<EditText>(R.id.et_4),
            findViewById<EditText>(R.id.et_5),
            findViewById<EditText>(R.id.et_6)
        )
    }

    /**
     * Index of the field that should take the next digit, from 0 to 5; reset to 0 whenever the
     * entry is wiped.
     */
    var cursorIndex = 0

    /**
     * Holds the digits in the order they were typed; a verify request is only sent once it is
     * exactly six characters long.
     */
    var code = StringBuffer()

    override fun setContentView(): Int {
        return R.layout.activity_input_code
    }

    /**
     * A stored token switches the title to the change-password title.
     */
    override fun initView() {
        SPUtils.instance().getString("token").let {
            if (!it.isNullOrEmpty()) {
                setTitle("修改密码")
            }
        }
        findViewById<TextView>(R.id.tv_2).text =
            "验证码已发送至：${phone.formatPhone()}"
        findViewById<TextView>(R.id.tv_get_code).apply {
            isEnabled = false
            alpha = 0.5f
        }
        // The label already says a code was sent, so resending starts out disabled and the timer
        // runs at once.
        timer.start()
        // Delayed 500 ms so that focus and the keyboard are requested after the view is laid out;
        // 2 is passed as the showSoftInput flags, and any exception is swallowed, leaving the
        // keyboard hidden.
        findViewById<EditText>(R.id.et_1).postDelayed({
            try {
                findViewById<EditText>(R.id.et_1).requestFocus()
                val inputManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(findViewById<EditText>(R.id.et_1), 2)
            } catch (e: Exception) {

            }
        }, 500)
    }

    override fun initClick() {
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Disabled before the request so repeated taps send nothing more; only onError
                // turns it back on.
                findViewById<TextView>(R.id.tv_get_code).isEnabled = false
                findViewById<TextView>(R.id.tv_get_code).alpha = 0.5f
                HttpManager.getCode(phone, 3)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<Any>(this@InputCodeActivity) {
                        override fun onSuccess(msg: String?, data: Any?) {
                            timer.start()
                            dismissDialog()
                        }

                        override fun isShowToast() = true
                        override fun onError(code: Int, msg: String) {
                            // These three codes drop the saved token and userId and send the user
                            // to MainActivity with login shown; other codes go to the superclass
                            // handling.
                            if (code == 700 || code == 401 || code == 501) {
                                findViewById<TextView>(R.id.tv_get_code).isEnabled = true
                                findViewById<TextView>(R.id.tv_get_code).alpha = 1f
                                SPUtils.instance()
                                    .remove("token")
                                    .remove("userId")
                                    .apply()
                                startActivity<MainActivity>("isShowLogin" to true)
                            } else {
                                super.onError(code, msg)
                                findViewById<TextView>(R.id.tv_get_code).isEnabled = true
                                findViewById<TextView>(R.id.tv_get_code).alpha = 1f
                            }
                            dismissDialog()
                        }
                    })
            }
        })
        findViewById<TextView>(R.id.tv_action).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val codeStr = code.toString()
                // For example, five entered digits give a toast and no request.
                if (codeStr.length == 6) {
                    HttpManager.verifyPhone(phone, codeStr)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<VerifyBean>(this@InputCodeActivity) {
                            override fun onSuccess(msg: String?, data: VerifyBean?) {
                                // A null response or a false successFlag both take the failure
                                // branch.
                                if (data?.successFlag == true) {
                                    MsgDialog().apply {
                                        arguments = bundleOf(
                                            "msg" to "手机号验证成功",
                                            "title" to "验证成功"
                                        )
                                        // Navigation waits for the dialog to be dismissed;
                                        // SetPwdActivity gets the response secret and the phone,
                                        // and this screen then finishes.
                                        setDismissCallback(object : MsgDialog.OnDismiss {
                                            override fun onDismiss() {
                                                startActivity<SetPwdActivity>(
                                                    "secret" to data.secret,
                                                    "phone" to phone
                                                )
                                                finish()
                                            }

                                        })
                                    }.showAllowingStateLoss(supportFragmentManager, "check")
                                } else {
                                    // Clearing the last field fires its watcher with empty text
                                    // while `code` is non-empty, which wipes all six fields and
                                    // refocuses the first.
                                    findViewById<EditText>(R.id.et_6).setText("")
                                    findViewById<TextView>(R.id.tv_action).isEnabled = true
                                    MsgDialog().apply {
                                        arguments = bundleOf(
                                            "msg" to "手机号验证失败",
                                            "title" to "验证失败"
                                        )
                                    }
                                        .showAllowingStateLoss(supportFragmentManager, "check")
                                }
                                dismissDialog()
                            }

                            override fun isShowToast() = true
                            override fun onError(code: Int, msg: String) {
                                if (code == 700 || code == 401 || code == 501) {
                                    findViewById<TextView>(R.id.tv_action).isEnabled = true
                                    SPUtils.instance()
                                        .remove("token")
                                        .remove("userId")
                                        .apply()
                                    startActivity<MainActivity>("isShowLogin" to true)
                                } else {
                                    super.onError(code, msg)
                                    findViewById<TextView>(R.id.tv_action).isEnabled = true
                                }
                                dismissDialog()
                            }
                        })
                } else {
                    myToast("请输入6位验证码")
                }
            }
        })
        codeEts.forEach {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty().not()) {
                        // Appends the field's whole content; with one digit per field, six appends
                        // make a six-character code.
                        code.append(s)
                        // On the last field (index 5) the keyboard is hidden and `cursorIndex`
                        // stays at 5, so the next step is tapping the action button.
                        if (cursorIndex == codeEts.size - 1) {
                            //隐藏键盘
                            val inputManager =
                                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputManager.hideSoftInputFromWindow(codeEts[cursorIndex].windowToken, 0)
                        } else {
                            cursorIndex++
                            codeEts[cursorIndex].requestFocus()
                        }
                    } else if (code.isNotEmpty()) {
                        // Any field becoming empty after entry began resets the whole code, not
                        // just one digit.
                        cursorIndex = 0
                        code.delete(0, code.length)
                        // Each setText("") here fires this watcher again, but `code` is already
                        // empty, so neither branch runs and there is no recursion.
                        for (et in codeEts) {
                            et.setText("")
                        }
                        findViewById<EditText>(R.id.et_1).requestFocus()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })
            // Delete on an empty field after the first one wipes the entry, because its watcher
            // does not fire when nothing is left to remove; returning false still lets the
            // EditText handle the key.
            it.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    //为空且不是第一位主动退格
                    if (it.text.isEmpty() && cursorIndex != 0) {
                        code.delete(0, code.length)
                        cursorIndex = 0
                        for (et in codeEts) {
                            et.setText("")
                        }
                        findViewById<EditText>(R.id.et_1).requestFocus()
                    }
                }
                false
            }
        }
    }

    /**
     * Built lazily from a provider given this activity; its first use is the start call in
     * initView.
     */
    val timer by lazy(InputCodeTimerProvider(this))

}
