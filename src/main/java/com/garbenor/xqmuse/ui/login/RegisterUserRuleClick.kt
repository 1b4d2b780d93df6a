/*
 * On click, fetches H5 content number 1 and opens H5Activity for result with request code 2. The
 * screen is titled 用户协议 and loads the returned content as its url. Codes 700, 401 and 501 clear
 * the stored token and user id and open MainActivity with isShowLogin set. Other errors go to the
 * base handler, and both paths dismiss the dialog.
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

internal class RegisterUserRuleClick(val registerActivity: RegisterActivity) : () -> Unit {

    override fun invoke() {
        loadH5()
    }

    /**
     * 加载协议
     */
    private fun loadH5() {
        HttpManager.getH5(1).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<H5Bean?>(registerActivity) {
                    // Toasts are switched on for this request.
                    override fun isShowToast() = true

                    override fun onError(code: Int, msg: String) {
                        if (code == 700 || code == 401 || code == 501) {
                            //清除登录信息并回到首页登录
                            SPUtils.instance().remove("token").remove("userId").apply()
                            registerActivity.startActivity<MainActivity>("isShowLogin" to true)
                        } else {
                            super.onError(code, msg)
                        }
                        registerActivity.dismissDialog()
                    }

                    override fun onSuccess(msg: String?, data: H5Bean?) {
                        // A null body opens no screen, but the dialog is still dismissed below.
                        data?.let {
                            registerActivity.startActivityForResult<H5Activity>(2
                                    , "title" to "用户协议"
                                    , "url" to data.content)
                        }
                        registerActivity.dismissDialog()
                    }
                })
    }
}
