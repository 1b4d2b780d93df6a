/*
 * Decides what the splash screen does after the launch-ad request. With popupFlag 1 it shows the
 * ad image and starts a 2-second LaunchAdTimer. When isJump is not 0 it also makes the image
 * clickable, and a click cancels the timer and routes by adType. Any other popupFlag waits 1.5
 * seconds, and null data goes on at once. Every exit opens MainActivity, with splash.code or with
 * isShowLogin=true after a session error, and finishes splash.
 */
package com.garbenor.xqmuse.ui

import android.os.CountDownTimer
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.pk
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.CourseDetail
import com.garbenor.xqmuse.network.entity.QiDongAdBean
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class LaunchAdSubscriber(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper:RequestHelper?,
    val splash:SplashActivity):ResultDataSubscriber<Any>(helper) {
    /**
     * data must be a QiDongAdBean or null; the cast throws on any other type.
     */
    override fun onSuccess(msg: String?, data: Any?) {

        (data as QiDongAdBean?)?.also { qidong ->

            if (qidong.popupFlag==1){
                splash.isLoad=false
                splash.findViewById<SimpleDraweeView>(R.id.iv_img).setImageURI(qidong.adImage.pk())
                // A 2000 ms countdown with 500 ms ticks that acts only in onFinish; the handle is
                // kept so a click can cancel it.
                val timer=LaunchAdTimer(2000L,500L,this).start()
                // With isJump 0 no click handler is set, so only the timer leaves the splash.
                if(qidong.isJump!=0){
                    splash.findViewById<SimpleDraweeView>(R.id.iv_img).onClick{
                        // Cancelled first so the timer cannot also open MainActivity and finish
                        // splash while this click's path runs.
                        timer.cancel()
                        // 0: paid course detail, 1: web page, 2: WeChat mini program
                        when(qidong.adType){
                            0->{
                                // Without a stored token the course request is skipped and the app
                                // goes straight to MainActivity.
                                if(SPUtils.instance().getString("token").isNullOrEmpty()){
                                    splash.startActivity<MainActivity>("code" to splash.code)
                                    splash.finish()
                                }else{
                                    // Both handlers below open MainActivity and finish splash, so
                                    // the splash ends however the request turns out.
                                    HttpManager.getPayCourseInfoById(qidong.adValue).defaultScheduler()
                                        .subscribe(object : ResultDataSubscriber<Any>(splash){
                                            override fun onSuccess(msg: String?, data: Any?) {
                                                splash.dismissDialog()
                                                splash.startActivity<MainActivity>("code" to splash.code)
                                                (data as CourseDetail?)?.let{
                                                    // goDetail runs only for a non-null CourseDetail,
                                                    // after MainActivity has been started.
                                                    it.goDetail(splash)
                                                }
                                                splash.dismissDialog()
                                                splash.finish()
                                            }

                                            override fun isShowToast(): Boolean {
                                                return true
                                            }

                                            override fun onError(code: Int, msg: String) {
                                                // Session codes open MainActivity with
                                                // isShowLogin=true instead of splash.code; other
                                                // codes let the base handler run before MainActivity
                                                // opens with the code.
                                                if (code == 700 || code == 401 || code == 501) {//重新登录
                                                    splash.dismissDialog()
                                                    SPUtils.instance().remove("token").remove("userId").apply()
                                                    splash.startActivity<MainActivity>("isShowLogin" to true)
                                                } else {
                                                    super.onError(code, msg)
                                                    splash.dismissDialog()
                                                    splash.startActivity<MainActivity>("code" to splash.code)
                                                }
                                                splash.dismissDialog()
                                                splash.finish()
                                            }
                                        })
                                }
                            }
                            1->{
                                splash.startActivity<MainActivity>("code" to splash.code)
                                // adValue is used as the web page url here, and as the mini
                                // program path in case 2.
                                splash.startActivity<H5Activity>("title" to "广告" ,"url" to qidong.adValue)
                                splash.finish()
                            }
                            2->{
                                splash.startActivity<MainActivity>("code" to splash.code)
                                val api=com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(splash,"YOUR_WECHAT_APP_ID")
                                val req=WXLaunchMiniProgram.Req()
                                req.userName=qidong.appId
                                req.path=qidong.adValue
                                req.miniprogramType = 0
                                // The result of sendReq is not checked, so splash finishes even if
                                // the request is not sent.
                                api.sendReq(req)
                                splash.finish()
                            }
                        }
                    }
                }

            }else{
                // No image is shown; after 1500 ms MainActivity opens and splash finishes, and the
                // ticks do nothing.
                object :CountDownTimer(1500,500){
                    override fun onFinish() {//跳过
                        splash.startActivity<MainActivity>("code" to splash.code)
                        splash.finish()
                    }
                    override fun onTick(millisUntilFinished: Long) {
                    }
                }.start()
            }
        } ?: run {
            splash.startActivity<MainActivity>("code" to splash.code)
            splash.finish()
        }
        // Runs once, right after the branch is chosen, before any timer ends or any click arrives.
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {

       return showToast

    }

    /**
     * Session codes clear token and userId and open MainActivity through activity with
     * isShowLogin=true; other codes run the base handler and open MainActivity with splash.code.
     * splash then finishes in both cases.
     */
    override fun onError(code: Int, msg: String) {
        if (code == 700 || code == 401 || code == 501) {//重新登录
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
            splash.startActivity<MainActivity>("code" to splash.code)
        }
        splash.finish()
        activity.dismissDialog()

    }



}
