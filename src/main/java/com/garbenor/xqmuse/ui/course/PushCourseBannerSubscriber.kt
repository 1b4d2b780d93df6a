/*
 * Receives the banner list requested by PushCourseFragment, appends it to that fragment's
 * bannerImg, redraws the banner adapter and moves the Banner view to item 1. On errors with codes
 * 401 and 501, it removes the stored token and userId and reopens MainActivity asking it to show
 * login. Other error codes go to the base handler. The progress dialog is hidden on every path.
 */
package com.garbenor.xqmuse.ui.course

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.youth.banner.Banner

import org.jetbrains.anko.startActivity

/**
 *  @Description:     推课页面获取Banner
 */
class PushCourseBannerSubscriber(
        private val fragment:BaseFragment,
        private val showToast:Boolean,
        helper: RequestHelper,
        private val owner:PushCourseFragment
):ResultDataSubscriber<ArrayList<com.garbenor.xqmuse.network.entity.Banner>>(helper){
    override fun onSuccess(msg: String?, data: ArrayList<com.garbenor.xqmuse.network.entity.Banner>?) {
        fragment.dismissDialog()
        // A null payload appends nothing, so the banner keeps whatever it already held.
        owner.bannerImg.addAll(data ?: arrayListOf())
        owner.bannerAdapter.notifyDataSetChanged()
        owner.requireView().findViewById<Banner<*, *>>(R.id.banner).setCurrentItem(1)
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        when(code){
            401,501 ->{//token验证失败
                SPUtils.instance().remove("token").remove("userId").apply()
                fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
            }
            else ->{
                super.onError(code, msg)
            }
        }
        //隐藏对话框
        fragment.dismissDialog()
    }
}
