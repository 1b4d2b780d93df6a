/*
 * Receives user info for VipActivity. It stores the MineInfo in vipActivity.userInfo and fills the
 * VIP card with the same texts and backgrounds as the profile screen: isVip 2 means no membership,
 * and any other value shows the expiry. Codes 700, 401 and 501 clear the stored token and user id
 * and open MainActivity with isShowLogin set. Other errors go to the base handler, and both paths
 * dismiss the dialog.
 */
package com.garbenor.xqmuse.ui.mine

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.MineInfo
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.startActivity

class VipInfoSubscriber(private val requestActivity:BaseActivity,private val showToast:Boolean,helper:RequestHelper,private val vipActivity:VipActivity):ResultDataSubscriber<Any>(helper){
    override fun onSuccess(msg: String?, data: Any?) {
        // A null body still overwrites userInfo with null but leaves the views as they are.
        val info = data as MineInfo?
        vipActivity.userInfo = info
        info?.let {
            vipActivity.findViewById<TextView>(R.id.tv_vip).text = when{
                it.isVip == 2 -> {
                    vipActivity.findViewById<View>(R.id.bg_vip).backgroundResource = R.mipmap.no_vip
                    vipActivity.findViewById<TextView>(R.id.tv_describe).text = "升级为会员，解锁会员专属体验"
                    "你还未开通会员服务"
                }
                else -> {
                    vipActivity.findViewById<View>(R.id.bg_vip).backgroundResource = R.mipmap.bg_vip
                    vipActivity.findViewById<TextView>(R.id.tv_describe).text = "您将享受所有会员专享音频，尽情畅游泉疗愈世界"
                    "${it.vipExpireTime?.substring(0,10)}到期"
                }
            }
        }

        // Runs whether or not the body was null.
        requestActivity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code:Int,msg: String) {
        // These codes drop the stored login and reopen MainActivity with the login prompt
        if(code == 700 || code == 401 || code == 501){
            SPUtils.instance().remove("token").remove("userId").apply()
            requestActivity.startActivity<MainActivity>("isShowLogin" to true)
        }else{
            super.onError(code, msg)
        }
        requestActivity.dismissDialog()
    }
}
