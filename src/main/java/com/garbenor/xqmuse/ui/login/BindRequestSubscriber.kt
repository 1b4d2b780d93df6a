/*
 * Handles the reply to a bind request made from RegisterActivity. On success, the returned string
 * is sent back as the token result with RESULT_OK and the screen closes. On any error, the stored
 * token is blanked and tv_action is enabled again. Session codes also clear token and userId and
 * reopen MainActivity with login shown.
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
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import org.jetbrains.anko.startActivity

class BindRequestSubscriber(
        val activity: BaseActivity, val showToast: Boolean
        , helper: RequestHelper,
        /**
         * 注册界面
         */
        val registerActivity: RegisterActivity) : ResultDataSubscriber<String>(helper) {

    override fun isShowToast() = showToast

    override fun onSuccess(msg: String?, data: String?) {
        registerActivity.run {
            val intent = Intent()
            // A null reply is sent as an empty token, which LoginActivity.onActivityResult skips.
            intent.putExtra("token", data ?: "")
            setResult(Activity.RESULT_OK, intent)
            myToast("绑定成功")
            finish()
        }

        // Dismisses through the activity field, which is separate from registerActivity.
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        if (code == 700 || code == 401 || code == 501) {
            //清除登录信息并回到首页登录
            SPUtils.instance().put("token", "").apply()
            registerActivity.findViewById<TextView>(R.id.tv_action).isEnabled = true
            // This remove follows the blanking put, so the token key ends up removed rather than
            // empty.
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
            //清空token并恢复按钮可点击
            SPUtils.instance().put("token", "").apply()
            // Re-enabled here so the user can retry after a non-session error.
            registerActivity.findViewById<TextView>(R.id.tv_action).isEnabled = true
        }
        activity.dismissDialog()
    }
}
