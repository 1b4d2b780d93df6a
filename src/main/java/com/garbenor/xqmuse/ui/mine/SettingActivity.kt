/*
 * Runs a settings screen. On start it reads the passed MineInfo, shows the installed version,
 * restores the push switch from SPUtils and quietly asks the server for the latest version so it
 * can flag a newer one. Click handlers then cover navigation, cache clearing, logout, the push
 * switch, an about page whose URL comes from the server, and a manual update check. Each request
 * runs through HttpManager, defaultScheduler and a ResultDataSubscriber whose onError handles
 * codes 700, 401 and 501 the same way: it wipes token and userId and reopens MainActivity with
 * isShowLogin. Every callback ends with dismissDialog.
 */
package com.garbenor.xqmuse.ui.mine

import android.content.Context
import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.visible
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.H5Bean
import com.garbenor.xqmuse.network.entity.MineInfo
import com.garbenor.xqmuse.network.entity.Version
import com.garbenor.xqmuse.ui.H5Activity
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.CacheCleanUtil
import com.garbenor.xqmuse.utils.event.EmptyEvent
import com.garbenor.xqmuse.utils.extention.clickDelay
import com.garbenor.xqmuse.utils.extention.isNewerVersionThan
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.browse
import org.jetbrains.anko.startActivity

class SettingActivity : TransparentStatusBarActivity() {

    /**
     * Mirrors the "isPush" preference. It is read in initView, then flipped and written back by
     * the iv_push listener, so the field and the stored value stay in step.
     */
    private var isPush = true
    /**
     * Stays null when the intent carries no "data" extra, and then the bind entry does nothing.
     */
    private var data: MineInfo? = null

    override fun initView() {
        titleBar.gone()
        data = intent.getParcelableExtra("data")
        // size(0, 4, 14) covers exactly the four leading characters of the label, before the two
        // spaces and the version text.
        tv_update.text =
            SpanBuilder("版本更新  当前版本：${getAppVersion(this@SettingActivity)}")
                .size(0, 4, 14)
                .build()
        // Defaults to true, so the switch shows as on until the user turns it off.
        isPush = SPUtils.instance().getBoolean("isPush", true)
        iv_push.setImageResource(
            if (isPush) {
                R.mipmap.sw_on
            } else {
                R.mipmap.sw_off
            }
        )

        // This check shows no toast on success; its only visible effect is revealing tv_new.
        checkVirsion()
    }

    private fun checkVirsion() {
        HttpManager.detailVersion()
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Version>(this) {
                override fun onSuccess(msg: String?, data: Version?) {
                    val version = data
                    // isNullOrEmpty is true for a null version, so passing this test guarantees
                    // version is non-null at the !! below.
                    if (!version?.versionNo.isNullOrEmpty()) {
                        // If getAppVersion returns null, an empty string is compared instead.
                        if (version!!.versionNo.isNewerVersionThan(getAppVersion(this@SettingActivity) ?: "")) {
                            tv_new.visible()
                        }
                    }
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    // These three codes clear the stored session and send the user to login; any
                    // other code falls through to the default handling, which may toast because
                    // isShowToast returns true.
                    if (code == 700 || code == 401 || code == 501) {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        startActivity<MainActivity>("isShowLogin" to true)
                    } else {
                        super.onError(code, msg)
                    }
                    dismissDialog()
                }
            })
    }

    /**
     * Returns the installed versionName. On any exception it returns the four-letter text "null"
     * rather than a null reference, while versionName itself may be null, which is why callers add
     * ?: "".
     */
    fun getAppVersion(context: Context): String? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (ex: Exception) {
            ex.printStackTrace();
            "null"
        }
    }

    override fun setContentView(): Int =
        R.layout.activity_setting

    override fun initClick() {
        iv_back.setOnClickListener {
            finish()
        }
        //注销
        tv_unregister.clickDelay { startActivity<UnregisterActivity>() }
        //第三方绑定
        tv_bind.setOnClickListener {
            // Binding opens only when MineInfo was passed in.
            if (data != null) startActivity<BindActivity>()
        }
        //清除所有缓存
        tv_clear.setOnClickListener {
            CacheCleanUtil.clearAllCache(this)
            // The toast appears right after clearAllCache returns, with no check of its outcome.
            Toast.makeText(this, "清理成功", Toast.LENGTH_SHORT).show();
        }

        tv_logout.setOnClickListener {
            // Blanks the token instead of removing it and leaves userId in place. EmptyEvent(1) is
            // posted before MainActivity opens with the login flag.
            SPUtils.instance().put("token", "").apply()
            EventBus.getDefault().post(EmptyEvent(1))
            startActivity<MainActivity>("isShowLogin" to true)
        }

        tv_switch.setOnClickListener {
            // Unlike logout, this changes no stored values; it only opens the login flow.
            startActivity<MainActivity>("isShowLogin" to true)
        }

        iv_push.setOnClickListener {
            isPush = !isPush
            iv_push.setImageResource(
                if (isPush) {
                    R.mipmap.sw_on
                } else {
                    R.mipmap.sw_off
                }
            )
            // Saved on every tap, so the next initView restores the latest state.
            SPUtils.instance().put("isPush", isPush).apply()
        }

        tv_rule.setOnClickListener {
            startActivity<RulesActivity>()
        }

        tv_about.setOnClickListener {
            // Requests the H5 entry with id 3; its content field is passed on as the page URL.
            HttpManager.getH5(3)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<H5Bean>(this) {
                    override fun onSuccess(msg: String?, data: H5Bean?) {
                        // With null data no page opens, but the loading dialog is still dismissed.
                        data?.let {
                            startActivity<H5Activity>(
                                "title" to "关于泉疗愈",
                                "url" to data.content,
                                "showClose" to false
                            )
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        if (code == 700 || code == 401 || code == 501) {
                            SPUtils.instance().remove("token").remove("userId").apply()
                            startActivity<MainActivity>("isShowLogin" to true)
                        } else {
                            super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
        }


        tv_update.clickDelay {
            // This showDialog pairs with the dismissDialog at the end of both onSuccess and
            // onError.
            showDialog()
            HttpManager.detailVersion()
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Version>(this) {
                    override fun onSuccess(msg: String?, data: Version?) {
                        val version = data
                        // An empty or missing versionNo is reported as already up to date.
                        if (version?.versionNo.isNullOrEmpty()) {
                            Toast.makeText(this@SettingActivity, "已经是最新版本", Toast.LENGTH_SHORT).show()
                        } else {
                            if (version!!.versionNo.isNewerVersionThan(getAppVersion(this@SettingActivity) ?: "")) {
                                // Uses remark as the dialog message. Confirming opens androidFile
                                // in the browser, and cancelling does nothing.
                                TipDialog.show(
                                    supportFragmentManager,
                                    version.remark,
                                    object : TipDialog.OnClickCallback {
                                        override fun onOk() {
                                            browse(version.androidFile)
                                        }

                                        override fun onCancel() {
                                        }
                                    },
                                    "立即更新",
                                    "下次再说",
                                    false,
                                    "有新版本啦！"
                                )

                            } else {
                                // Reached when the server version does not compare as newer than
                                // the installed one.
                                Toast.makeText(this@SettingActivity, "已经是最新版本", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        if (code == 700 || code == 401 || code == 501) {
                            SPUtils.instance().remove("token").remove("userId").apply()
                            startActivity<MainActivity>("isShowLogin" to true)
                        } else {
                            super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
        }

    }


}
