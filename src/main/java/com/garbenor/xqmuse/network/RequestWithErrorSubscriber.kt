/*
 * Sends successes to the success lambda and then dismisses the activity's dialog, and also reports
 * every failure through the error lambda. For codes 700, 401 and 501 the lambda gets a fixed
 * message instead of the server's; then token and userId are cleared and MainActivity opens with
 * isShowLogin true.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class RequestWithErrorSubscriber<T>(
    private val success: (String?, T?) -> Unit,
    private val activity: BaseActivity,
    private
    val
    showToast: Boolean,
    private val error: (code: Int, msg: String) -> Unit, helper: RequestHelper
) : ResultDataSubscriber<T>(helper) {

    override fun onSuccess(msg: String?, data: T?) {
        success(msg, data)
        activity.dismissDialog()
    }


    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(
        code: Int,
        msg: String
    ) {
        when(code){
            700,401,501->{//登录失效：清除登录信息并返回登录页
                // The error lambda is called before the session is cleared and before navigation
                // starts.
                error(code,"登录已失效")
                SPUtils.instance().remove("token").remove("userId").apply()
                activity.startActivity<MainActivity>("isShowLogin" to true)
            }
            else->{
                // For other codes the base handler runs first, and then the lambda receives the
                // original code and msg.
                super.onError(code, msg)
                error(code,msg)
            }

        }
        // The dialog is dismissed after the error lambda has run in either branch.
        activity.dismissDialog()
    }


}
