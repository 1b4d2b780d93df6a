/*
 * Handles the response to RegisterActivity's request in either its register mode or its other
 * mode. On success it returns the access token through setResult with RESULT_OK, shows a toast and
 * closes the screen. For TYPE_REGISTER it also makes two OpenInstall calls and puts finish into a
 * task queued through globalUITask. On error tv_action is enabled again. Codes 700, 401 and 501
 * also clear the stored token and user id and open MainActivity with isShowLogin set.
 */
package com.garbenor.xqmuse.ui.login

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import com.fm.openinstall.OpenInstall
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.LoginBean
import com.garbenor.xqmuse.utils.globalUITask
import org.jetbrains.anko.startActivity

class RegisterRequestSubscriber(
        val activity: BaseActivity, val showToast: Boolean
        , helper: RequestHelper,
        /**
         * 注册界面
         */
        val registerActivity: RegisterActivity) : ResultDataSubscriber<LoginBean?>(helper) {

    override fun isShowToast() = showToast

    override fun onSuccess(msg: String?, data: LoginBean?) {
        registerActivity.run {
            val intent = Intent()
            // A null body still produces a result, carrying an empty token string.
            intent.putExtra("token", data?.accessToken ?: "")
            setResult(Activity.RESULT_OK, intent)
            // Inside run, type, setResult, myToast and finish all resolve against
            // registerActivity. setResult comes first so the result is set before the screen
            // finishes.
            when (type) {
                RegisterActivity.TYPE_REGISTER -> {
                    OpenInstall.reportEffectPoint("registerUser",1L)
                    // Inside this branch the check always holds, so the toast reads 注册成功. In the
                    // else branch it always reads 密码修改成功.
                    myToast(if (type == RegisterActivity.TYPE_REGISTER) "注册成功" else "密码修改成功")
                    // reportRegister and finish run in the task queued with 100L, not at once,
                    // while dismissDialog below runs straight away.
                    globalUITask(100L) {
                        OpenInstall.reportRegister()
                        finish()
                    }
                }
                else -> {
                    myToast(if (type == RegisterActivity.TYPE_REGISTER) "注册成功" else "密码修改成功")
                    finish()
                }
            }
        }

        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        // These three codes skip super.onError and go straight to the login reset.
        if (code == 700 || code == 401 || code == 501) {
            //清除登录信息并回到首页登录
            registerActivity.findViewById<TextView>(R.id.tv_action).isEnabled = true
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
            //恢复按钮可点击
            registerActivity.findViewById<TextView>(R.id.tv_action).isEnabled = true
        }
        activity.dismissDialog()
    }
}
