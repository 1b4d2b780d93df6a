/*
 * Account binding screen for the phone number, the WeChat account and the password. initView loads
 * the user profile into data, and the phone and WeChat rows act only after that load has
 * succeeded. Tapping an unbound WeChat row starts an authorization through the Umeng share SDK.
 * That SDK reports back to this activity's UMAuthListener callbacks, and onComplete then sends the
 * openid and name to the server. Error codes 700, 401 and 501 clear the stored session and return
 * to MainActivity with the login prompt.
 */
package com.garbenor.xqmuse.ui.mine

import android.content.Intent
import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.UserInfo
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.login.ForgetActivity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_bind.*
import org.jetbrains.anko.startActivity

class BindActivity : TransparentStatusBarActivity(), UMAuthListener {
    override fun setContentView() = R.layout.activity_bind
    override fun initClick() {
        tv_phone.setOnClickListener {
            // Taps made before the profile has loaded are ignored.
            if (data != null)
                startActivity<BindPhone1Activity>("phone" to data?.cellPhone)
        }
        tv_wx.setOnClickListener {
            if (data != null) {
                // Authorization runs only while no openid is stored. Tapping an account that is
                // already bound does nothing.
                if (data?.wxOpenId.isNullOrEmpty())
                    thirdAuth()
            }
        }
        tv_pwd.setOnClickListener {
            startActivity<ForgetActivity>()
        }
    }

    override fun initView() {
        getData()
    }

    /**
     * Holds null until getData succeeds. onComplete updates its wxOpenId after a successful bind,
     * which stops the next tap from authorizing again.
     */
    var data: UserInfo? = null
    private fun getData() {
        HttpManager.getUserDetail().defaultScheduler()
                .subscribe(object : ResultDataSubscriber<UserInfo>(this) {
                    override fun onSuccess(msg: String?, data: UserInfo?) {
                        this@BindActivity.data = data
                        tv_phone.text = data?.cellPhone
                        // An account with no openid shows an empty label, even if a wxName is
                        // present.
                        tv_wx.text = if (data?.wxOpenId.isNullOrEmpty()) "" else data?.wxName
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        when (code) {
                            700, 401, 501 -> {
                                SPUtils.instance()
                                        .remove("token")
                                        .remove("userId")
                                        .apply()
                                startActivity<MainActivity>("isShowLogin" to true)
                            }
                            else -> super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
    }

    private fun thirdAuth() {
        val shareConfig = UMShareConfig()
        shareConfig.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(shareConfig)
        //微信
        UMShareAPI.get(this).getPlatformInfo(this@BindActivity, SHARE_MEDIA.WEIXIN, this)
    }


    /**
     * A missing "openid" or "name" key in the map is sent to the server as an empty string.
     */
    override fun onComplete(platform: SHARE_MEDIA?, action: Int, map: MutableMap<String, String>?) {
        // The dialog is shown here because an authorization that is cancelled or fails never
        // reaches this method, so no dialog is left open in those cases.
        showDialog()
        val openid = map?.get("openid")
        val name = map?.get("name")
        HttpManager.bindVx(openid ?: "", name ?: "").defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Any>(this) {
                    override fun onSuccess(msg: String?, data: Any?) {
                        Toast.makeText(this@BindActivity, "绑定成功", Toast.LENGTH_SHORT).show()
                        tv_wx.text = name
                        this@BindActivity.data?.wxOpenId = openid
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        when (code) {
                            700, 401, 501 -> {
                                // The failure toast appears before the session is cleared and
                                // MainActivity opens.
                                Toast.makeText(this@BindActivity, "绑定失败", Toast.LENGTH_SHORT).show()
                                SPUtils.instance()
                                        .remove("token")
                                        .remove("userId")
                                        .apply()
                                startActivity<MainActivity>("isShowLogin" to true)
                            }
                            else -> {
                                super.onError(code, msg)
                                Toast.makeText(this@BindActivity, "绑定失败", Toast.LENGTH_SHORT).show()
                            }

                        }
                        dismissDialog()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results to the SDK, which is how the authorization outcome reaches the
        // listener methods in this class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A cancelled or failed authorization is ignored without any message, and the WeChat row stays
     * unbound.
     */
    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
    }

    override fun onStart(platform: SHARE_MEDIA?) {

    }


}
