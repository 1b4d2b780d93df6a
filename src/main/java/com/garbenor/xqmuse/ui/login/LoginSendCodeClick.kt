/*
 * Reads et_phone and rejects an invalid number with a toast. Otherwise it disables tv_code and
 * requests a code of type 2, and LoginSendCodeSubscriber handles the response.
 */
package com.garbenor.xqmuse.ui.login

import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager

/**
 * 发送验证码
 */
class LoginSendCodeClick(private val loginActivity: LoginActivity) {
    fun onClick(view: View) {
        val phone=loginActivity.findViewById<EditText>(R.id.et_phone).text.toString()
        if (!phone.isValidPhone()) {
            loginActivity.myToast("请输入正确的手机号")
            return
        }
        // Disabled before the request so repeat taps send nothing more. LoginSendCodeSubscriber
        // enables it again only on error.
        loginActivity.findViewById<TextView>(R.id.tv_code).isEnabled=false
        HttpManager.getCode(phone,2).defaultScheduler().subscribe(LoginSendCodeSubscriber(loginActivity,true,loginActivity,loginActivity))
    }
}
