/*
 * Handles the ad-info response for the main screen. When the server marks the ad as a popup, it
 * shows an AdDialog whose callback acts on adType. Type 0 fetches a paid course by adValue and
 * opens its detail. Type 1 opens adValue as a web page in H5Activity. Type 2 launches a WeChat
 * mini program, using appId as the target and adValue as the path. The outer subscriber and the
 * nested course request both handle codes 700, 401 and 501 by removing the stored token and userId
 * and restarting MainActivity with isShowLogin. Both the success and error paths end by dismissing
 * the loader.
 */
package com.garbenor.xqmuse

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.dialog.AdDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.AdBean
import com.garbenor.xqmuse.network.entity.CourseDetail
import com.garbenor.xqmuse.ui.H5Activity
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.jetbrains.anko.startActivity

/**
 * activity is the one whose loading dialog gets closed, while mainActivity hosts the popup, the
 * navigation and the nested request; MainActivity passes itself for both.
 */
class AdInfoSubscriber(
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper,
        private val mainActivity: MainActivity
) : ResultDataSubscriber<AdBean>(helper) {
    override fun onSuccess(msg: String?, data: AdBean?) {
        data?.apply {
            // The dialog appears only when popupFlag is 1; any other value, or a null body, goes
            // straight to dismissing the loader.
            if (popupFlag == 1) {
                // The dialog is constructed with the AdBean through this@apply, not with the
                // dialog's own receiver.
                AdDialog(this@apply).apply {
                    callback = (object : StringCallback {
                        // rst is not read; only the bean's adType chooses the branch, and adType
                        // values other than 0, 1 and 2 do nothing.
                        override fun onResult(rst: String) {
                            when (adType) {
                                0 -> {
                                    HttpManager.getPayCourseInfoById(adValue).defaultScheduler()
                                            .subscribe(object : ResultDataSubscriber<CourseDetail>(mainActivity) {
                                                override fun onSuccess(msg: String?, data: CourseDetail?) {
                                                    mainActivity.dismissDialog()
                                                    // goDetail runs only for a non-null body; a null
                                                    // course just closes the loader.
                                                    data?.goDetail(mainActivity)
                                                    mainActivity.dismissDialog()
                                                }

                                                // Returns true for this nested request whatever
                                                // showToast the outer subscriber was given.
                                                override fun isShowToast() = true

                                                override fun onError(code: Int, msg: String) {
                                                    if (code == 700 || code == 401 || code == 501) {
                                                        mainActivity.dismissDialog()
                                                        SPUtils.instance().remove("token").remove("userId").apply()
                                                        mainActivity.startActivity<MainActivity>("isShowLogin" to true)
                                                    } else {
                                                        super.onError(code, msg)
                                                        mainActivity.dismissDialog()
                                                    }
                                                    mainActivity.dismissDialog()
                                                }
                                            })

                                }
                                1 -> {
                                    // adValue is passed as the url extra, together with a fixed
                                    // title.
                                    mainActivity.startActivity<H5Activity>("title" to "广告", "type" to 2, "restTitle" to true, "url" to adValue)
                                }
                                2 -> {
                                    WXAPIFactory.createWXAPI(mainActivity, "YOUR_WECHAT_APP_ID").apply {
                                        val req = WXLaunchMiniProgram.Req()
                                        req.userName = appId//小程序原始ID
                                        req.path = adValue            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE//可选打开 开发版，体验版和正式版
                                        sendReq(req)
                                    }
                                }
                            }
                        }

                    })
                }.showAllowingStateLoss(mainActivity.supportFragmentManager, "AdDialog")
            }
        }
        activity.dismissDialog()
    }


    /**
     * The flag comes from the caller; MainActivity passes false.
     */
    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        // The three codes must match exactly; any other code goes to the base handler.
        if (code == 700 || code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }
}
