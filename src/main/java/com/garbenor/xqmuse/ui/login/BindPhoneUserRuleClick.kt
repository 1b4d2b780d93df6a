/*
 * Serves BindPhoneActivity as a no-argument function. Each call requests H5 entry 1, and on
 * success with content opens it in H5Activity for a result, with request code 2 and the
 * user-agreement title. Codes 700, 401 and 501 clear the stored token and userId and reopen
 * MainActivity with login shown; other errors go to the base handler.
 */
package com.garbenor.xqmuse.ui.login

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.H5Bean
import com.garbenor.xqmuse.ui.H5Activity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

internal class BindPhoneUserRuleClick(private val activity: BindPhoneActivity) : Function0<Unit> {
    override fun invoke() {
        HttpManager
            .getH5(1)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<H5Bean>(activity) {
                override fun onSuccess(msg: String?, data: H5Bean?) {
                    // A null payload opens nothing, but the dialog is still dismissed.
                    if(data!=null){
                        activity.startActivityForResult<H5Activity>(2,"title" to "用户协议","url" to data.content)
                    }
                    activity.dismissDialog()
                }
                override fun isShowToast(): Boolean {
                    // Errors from this request are always toasted.
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    when (code) {
                        700,401,501 -> {
                            SPUtils.instance().remove("token").remove("userId").apply()
                            activity.startActivity<MainActivity>("isShowLogin" to true)
                        }
                        else -> super.onError(code, msg)
                    }
                    // Runs after both error branches, so every outcome closes the dialog.
                    activity.dismissDialog()
                }
            })
    }
}
