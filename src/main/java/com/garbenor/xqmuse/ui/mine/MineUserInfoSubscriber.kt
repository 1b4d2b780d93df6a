/*
 * Receives the user info response for MineFragment. It stores the result in mineFragment.userInfo
 * and then fills the avatar, name, masked phone, VIP card, level icon and day counts. It also
 * formats today's minutes as hours and minutes. Codes 401 and 501 clear the stored login and open
 * MainActivity with isShowLogin set. Other codes go to the base handler, and the dialog is
 * dismissed on every path.
 */
package com.garbenor.xqmuse.ui.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.hidePhone
import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.MineInfo
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.startActivity

class MineUserInfoSubscriber(private val fragment: BaseFragment, private val showToast: Boolean, helper: RequestHelper, private val mineFragment: MineFragment) : ResultDataSubscriber<Any>(helper) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        // The cast runs before the null check. A null body clears userInfo and returns without
        // touching any view.
        mineFragment.userInfo = data as MineInfo?
        val info=mineFragment.userInfo ?: return
        // Each lookup uses view!!, so this path needs the fragment to still have its view when the
        // response arrives.
        mineFragment.view!!.findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(info.avatar)
        mineFragment.view!!.findViewById<TextView>(R.id.tv_name).text = info.nickname
        mineFragment.view!!.findViewById<TextView>(R.id.tv_phone).text = hidePhone(info.cellPhone)
        //2 非会员
        mineFragment.view!!.findViewById<TextView>(R.id.tv_vip).text = if (info.isVip==2) {
            mineFragment.view!!.findViewById<View>(R.id.bg_vip).backgroundResource = R.mipmap.no_vip
            mineFragment.view!!.findViewById<TextView>(R.id.tv_describe).text = "升级为会员，解锁会员专属体验"
            "你还未开通会员服务"
        } else {
            // Any isVip value other than 2 takes this member branch.
            mineFragment.view!!.findViewById<View>(R.id.bg_vip).backgroundResource = R.mipmap.bg_vip
            mineFragment.view!!.findViewById<TextView>(R.id.tv_describe).text = "您将享受所有会员专享音频，尽情畅游泉疗愈世界"
            "${info.vipExpireTime?.substring(0,10)}到期"
        }
        Glide.with(mineFragment.requireContext()).load(info.levelIcon).into(mineFragment.view!!.findViewById<ImageView>(R.id.iv_vip))
        mineFragment.view!!.findViewById<TextView>(R.id.tv_day).text=info.cumulative
        // A null continuity shows 0, while cumulative is assigned as it is.
        mineFragment.view!!.findViewById<TextView>(R.id.tv_continue).text=info.continuity?:"0"
        val min = info.today
        // For example, 135 minutes gives 135/60 = 2 and 135%60 = 15, so the text is 2小时15分.
        val hour = "%d小时%d分".format(min/60, min%60)
        //“小时”和“分”用小字号
        mineFragment.view!!.findViewById<TextView>(R.id.tv_today).text = SpanBuilder(hour)
                .size(hour.indexOf("小"), hour.indexOf("小") + 2, 11)
                .size(hour.length - 1, hour.length, 11)
                .build()
    }

    override fun onError(code: Int, msg: String) {
        when (code) {
            // Only these two codes reset the login here.
            401,501 -> {
                SPUtils.instance().remove("token").remove("userId").apply()
                fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
            }
            else -> super.onError(code, msg)
        }
        fragment.dismissDialog()
    }
}
