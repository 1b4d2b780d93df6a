/*
 * Subscribes a ResultData Flowable on defaultScheduler and hands the outcome to caller lambdas,
 * with one variant tied to a BaseActivity and one to a BaseFragment. On success the callback runs
 * and then the host's dialog is dismissed. Codes 700, 401 and 501 remove "token" and "userId" and
 * open MainActivity with a login flag. Any other code goes to the base handler and then to the
 * error callback.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import io.reactivex.Flowable
import org.jetbrains.anko.startActivity

inline fun <reified O, reified I : ResultData<O>> Flowable<I>.request(activity: BaseActivity, showToast: Boolean = true, crossinline success: (String, O) -> Unit, crossinline error: (Int, String) -> Unit) {
    defaultScheduler(this)
            .subscribe(object : ResultDataSubscriber<O>(activity) {
                override fun onSuccess(msg: String?, data: O?) {
                    success(msg ?: "", data as O)
                    activity.dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return showToast
                }

                override fun onError(code: Int, msg: String) {
                    // Login expired: clear the stored session and go back to login
                    when (code) {
                        // For example, code 401 clears both keys and starts MainActivity with
                        // isShowLogin=true, and neither super.onError nor error runs; code 500
                        // goes to super.onError and then error(500, msg).
                        700, 401, 501 -> {
                            SPUtils.instance().remove("token").remove("userId").apply()
                            activity.startActivity<MainActivity>("isShowLogin" to true)
                        }
                        else -> {
                            super.onError(code, msg)
                            error(code, msg)
                        }
                    }
                    // This runs for every code, so the dialog closes whether or not the session
                    // was cleared.
                    activity.dismissDialog()
                }
            })
}


/**
 * This overload passes a no-op error callback, so codes outside the session branch get only the
 * base class's handling.
 */
inline fun <reified O, reified I : ResultData<O>> Flowable<I>.request(activity: BaseActivity, showToast: Boolean = true, crossinline success: (String, O) -> Unit) {
    request<O, I>(activity, showToast, success) { _, _ -> }
}


inline fun <reified O, reified I : ResultData<O>> Flowable<I>.requestByF(fragment: BaseFragment, showToast: Boolean = true, crossinline success: (String, O) -> Unit, crossinline error: (Int, String) -> Unit) {
    defaultScheduler(this).subscribe(object : ResultDataSubscriber<O>(fragment) {
        override fun onSuccess(msg: String?, data: O?) {
            success(msg ?: "", data as O)
            fragment.dismissDialog()
        }

        override fun isShowToast(): Boolean {
            return showToast
        }

        override fun onError(code: Int, msg: String) {
            // Login expired: clear the stored session and go back to login
            when (code) {
                700, 401, 501 -> {
                    SPUtils.instance().remove("token").remove("userId").apply()
                    // With ?., a fragment that has no activity still loses the stored keys, but no
                    // login screen opens.
                    fragment.activity?.startActivity<MainActivity>("isShowLogin" to true)
                }
                else -> {
                    super.onError(code, msg)
                    error(code, msg)
                }
            }
            fragment.dismissDialog()
        }
    })
}

/**
 * This is the fragment form of the overload that passes a no-op error callback.
 */
inline fun <reified O, reified I : ResultData<O>> Flowable<I>.requestByF(fragment: BaseFragment, showToast: Boolean = true, crossinline success: (String, O) -> Unit) {
    requestByF<O, I>(fragment, showToast, success) { _, _ -> }
}
