/*
 * Fills BuyCourseActivity's receiver card from the user found by phone: it hides cl_empty, stores
 * the id in receiveId and shows the avatar, nickname and phone. On error, the not-found message
 * clears receiveId and those views and shows cl_empty; otherwise a toast is shown.
 */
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
    private val listener: ReceiverSearchListener
) : ResultDataSubscriber<UserInfo>(helper) {
    override fun onSuccess(msg: String?, data: UserInfo?) {
        gone(listener.activity.cl_empty)
        listener.activity.receiveId = data?.id
        listener.activity.iv_avatar.setImageURI(data?.avatar)
        listener.activity.tv_name.text = data?.nickname
        listener.activity.tv_phone.text = data?.cellPhone
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    /**
     * Session codes 700, 401 and 501 apply the same not-found reset or a login-expired toast, then
     * clear token and userId and open MainActivity for login. Other codes run the base handler
     * first, then toast msg unless it is the not-found message; isShowToast is false when
     * ReceiverSearchListener creates this subscriber.
     */
    override fun onError(code: Int, msg: String) {
        if (code == 700 || code == 401 || code == 501) {
            if (msg == "未查询到账户信息") {
                listener.activity.receiveId = null
                listener.activity.iv_avatar.setImageURI("")
                listener.activity.tv_name.text = ""
                listener.activity.tv_phone.text = ""
                visible(listener.activity.cl_empty)
            } else listener.activity.toast("登录已失效")
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
            if (msg == "未查询到账户信息") {
                listener.activity.receiveId = null
                listener.activity.iv_avatar.setImageURI("")
                listener.activity.tv_name.text = ""
                listener.activity.tv_phone.text = ""
                visible(listener.activity.cl_empty)
            } else listener.activity.toast(msg)
        }
        activity.dismissDialog()
    }
}
