package com.garbenor.xqmuse.ui.course

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.UserInfo

import kotlinx.android.synthetic.main.activity_buy_course.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ReceiverSubscriber(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val closure: ReceiverSearchListener,
    closureRef: ReceiverSearchListener
) : ResultDataSubscriber<UserInfo>(helper) {
    override fun onSuccess(msg: String?, data: UserInfo?) {
        gone(closure.activity.cl_empty)
        closure.activity.receiveId = data?.id
        closure.activity.iv_avatar.setImageURI(data?.avatar)
        closure.activity.tv_name.text = data?.nickname
        closure.activity.tv_phone.text = data?.cellPhone
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        if (code == 700 || code == 401 || code == 501) {
            if (msg == "未查询到账户信息") {
                closure.activity.receiveId = null
                closure.activity.iv_avatar.setImageURI("")
                closure.activity.tv_name.text = ""
                closure.activity.tv_phone.text = ""
                visible(closure.activity.cl_empty)
            } else closure.activity.toast("登录已失效")
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
            if (msg == "未查询到账户信息") {
                closure.activity.receiveId = null
                closure.activity.iv_avatar.setImageURI("")
                closure.activity.tv_name.text = ""
                closure.activity.tv_phone.text = ""
                visible(closure.activity.cl_empty)
            } else closure.activity.toast(msg)
        }
        activity.dismissDialog()
    }
}
