/*
 * Lets the user delete their account. The cancel button only closes the screen. The confirm button
 * calls HttpManager.deleteUser on the default scheduler and handles the reply in a
 * ResultDataSubscriber bound to this activity. On success a TipDialog shows a message, and the
 * stored token is cleared only after that dialog is dismissed. Codes 700, 401 and 501 remove the
 * stored login keys and reopen MainActivity with isShowLogin true; any other error code goes to
 * the superclass handler.
 */
package com.garbenor.xqmuse.ui.mine

import android.widget.TextView
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class UnregisterActivity :TransparentStatusBarActivity(){

    override fun setContentView() = R.layout.activity_unregister
    override fun initView() {
    }

    override fun initClick() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            this.finish()
        }
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            HttpManager.deleteUser()
                    .defaultScheduler()
                    .subscribe(object :ResultDataSubscriber<Any>(this){
                        override fun onSuccess(msg: String?, data: Any?) {
                            val  dialog = TipDialog()
                            dialog.arguments = bundleOf("msg" to "注销成功","isAlert" to true)
                            dialog.showAllowingStateLoss(supportFragmentManager,"unregister")
                            // The logout steps run when the dialog is dismissed, not when the
                            // request succeeds, so the message stays on screen until the user
                            // closes it and only then does the app move to MainActivity.
                            dialog.setDismissCallback(object : TipDialog.OnDismiss{
                                override fun onDismiss() {
                                    // The token is overwritten with an empty string rather than
                                    // removed, and userId is kept, unlike the error branches,
                                    // which remove both keys.
                                    SPUtils.instance().put("token", "").apply()
                                    EventBus.getDefault().post(EmptyEvent(1))
                                    this@UnregisterActivity.startActivity<MainActivity>("isShowLogin" to true)
                                }
                            })
                            dismissDialog()
                        }

                        override fun onError(code: Int, msg: String) {
                            // these codes mean the login is no longer valid
                            when(code){
                                // Codes 700, 401 and 501 take the same steps: both stored keys are
                                // removed, then MainActivity is started with isShowLogin true.
                                700 ->{
                                    SPUtils.instance().remove("token").remove("userId").apply()
                                    this@UnregisterActivity.startActivity<MainActivity>("isShowLogin" to true)
                                }
                                401 ->{
                                    SPUtils.instance().remove("token").remove("userId").apply()
                                    this@UnregisterActivity.startActivity<MainActivity>("isShowLogin" to true)
                                }
                                501 ->{
                                    SPUtils.instance().remove("token").remove("userId").apply()
                                    this@UnregisterActivity.startActivity<MainActivity>("isShowLogin" to true)
                                }
                                else ->{
                                    // Any other code, for example 404, is left to the
                                    // ResultDataSubscriber default handling.
                                    super.onError(code, msg)
                                }
                            }
                            // Runs after every error branch, matching the dismissDialog call at
                            // the end of onSuccess.
                            dismissDialog()
                        }

                        override fun isShowToast() = true
                    })
        }

    }
}
