/*
 * Builds the one-tap phone login screen configuration for the NetEase QuickLogin SDK. getBConfig
 * creates fresh views on each call: an underlined text link placed under the SDK's login button, a
 * full-screen loading view, and a bottom-anchored panel. Tapping that panel's weixin image closes
 * the SDK page and then runs the caller's callback. The builder chain fixes the logo, masked
 * number, slogan, button and privacy row, and shows a toast when login is tried without agreeing.
 * dip2px converts dp margins to pixels for these views.
 */
package com.garbenor.xqmuse.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.sinata.xldutils.utils.myToast

import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.netease.nis.quicklogin.listener.LoginListener
import com.netease.nis.quicklogin.utils.LoginUiHelper
import com.garbenor.xqmuse.R

object UiConfigs {

    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds positive values.
     * For example, 10f at density 3.0 gives (30 + 0.5).toInt() = 30, and 1.5f at density 1.5 gives
     * 2.75 → 2.
     */
    fun Float.dip2px(context: Context): Int {
        val scale: Float = context.resources.displayMetrics.density
        return (this * scale + 0.5f).toInt()
    }


    /**
     * url becomes the protocol link. listener is attached only to the text link. callback defaults
     * to a no-op and runs after the panel image's tap closes the SDK page.
     */
    fun getBConfig(context: Context, url: String, listener: LoginUiHelper.CustomViewListener, callback: () -> Unit={}): UnifyUiConfig {

        //其他登录按钮
        val edit_btn = TextView(context)
        edit_btn.text = "其他方式登录"
        edit_btn.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        edit_btn.setTextColor(context.resources.getColor(R.color.login_other))
        edit_btn.setBackgroundColor(Color.TRANSPARENT)
        val wxParams =
            RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        wxParams.setMargins(0, 10f.dip2px(context), 0, 0)
        // The BELOW rule only takes effect when this view sits in the same RelativeLayout as the
        // SDK view with id yd_btn_oauth.
        wxParams.addRule(RelativeLayout.BELOW, R.id.yd_btn_oauth)
        wxParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

        edit_btn.layoutParams = wxParams

        // The layout is inflated with a null root, so its XML root layout params are dropped; the
        // explicit MATCH_PARENT params below replace them.
        val loadingView = LayoutInflater.from(context).inflate(R.layout.layout_login_loading,null) as RelativeLayout
        loadingView.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        val customView =
            LayoutInflater.from(context).inflate(R.layout.custom_other_login, null) as RelativeLayout

        val relativeParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Keeps the panel 130dp above the bottom edge and centred horizontally.
        relativeParams.setMargins(0,0,0,130f.dip2px(context))
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        customView.layoutParams = relativeParams

        // The custom_other_login layout must contain an ImageView with id weixin, or this call
        // throws.
        customView.findViewById<ImageView>(R.id.weixin)
            .setOnClickListener{
                Log.e("Mira","______点击______")
                // Closes the SDK login page before handing control to the caller's callback.
                QuickLogin.getInstance().quitActivity()
                callback()
            }

        // setPrivacyState(false) starts the agreement checkbox unchecked, so the user must tick it
        // before one-tap login proceeds. The panel is added with a null listener and the text link
        // with the caller's listener. build(context) runs last, after every option is set.
        return UnifyUiConfig.Builder()
            .setStatusBarColor(Color.parseColor("#ffffff"))
            .setStatusBarDarkColor(true)
            .setLogoIconName("ic_launcher")
            .setLogoWidth(200)
            .setLogoHeight(70)
            .setLogoTopYOffset(90)
            .setMaskNumberColor(Color.BLACK)
            .setMaskNumberSize(25)
            .setMaskNumberTypeface(Typeface.SERIF)
            .setMaskNumberTopYOffset(190)
            .setSloganSize(13)
            .setSloganColor(Color.parseColor("#9A9A9A"))
            .setSloganTopYOffset(240)
            .setLoginBtnText("手机号码一键登录").setLoginBtnTextColor(Color.WHITE).setLoginBtnWidth(240)
            .setLoginBtnBackgroundRes("login_demo_auth_bt").setLoginBtnHeight(45).setLoginBtnTextSize(15)
            .setLoginBtnTopYOffset(280)
            .setPrivacyTextStart("我已阅读并同意")
            .setProtocolText("用户协议").setProtocolLink(url)
            .setPrivacyTextEnd("")
            .setPrivacyTextColor(Color.parseColor("#292929"))
            .setPrivacyProtocolColor(Color.parseColor("#3F51B5"))
            .setPrivacySize(13).setPrivacyTopYOffset(380).setPrivacyMarginLeft(40)
            .setPrivacyMarginRight(40).setPrivacyTextMarginLeft(8)
            .setPrivacyTextGravityCenter(true).setPrivacyTextLayoutGravity(Gravity.CENTER)
            .setPrivacyCheckBoxWidth(20).setPrivacyState(false).setPrivacyCheckBoxHeight(20)
            .setCheckBoxGravity(Gravity.TOP).setPrivacyTextGravityCenter(true)
            .setHidePrivacySmh(true).setLoadingVisible(true).setLoadingView(loadingView)
            .setCheckedImageName("icon_selected").setUnCheckedImageName("icon_radiobutton")
            .setProtocolPageNavTitle(
                "移动服务及隐私协议",
                "联通服务及隐私协议",
                "电信服务及隐私协议"
            )
            .setProtocolPageNavColor(Color.parseColor("#FFFFFF"))

            .addCustomView(customView,"relative",0,null)
            .setLoginListener(object : LoginListener{
                // The toast uses the outer context, but it is shown only when the login button's
                // context is an Activity. The method returns true either way.
                override fun onDisagreePrivacy(privacyTv: TextView?, btnLogin: Button?): Boolean {

                    if (btnLogin?.context is Activity){
                        context.myToast("请阅读并同意用户协议和隐私协议")
                    }
                    return true
                }
            })
            .addCustomView(edit_btn, "edit_btn", 0, listener).build(context)
    }

}
