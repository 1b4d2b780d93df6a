/*
 * Passes each value straight to onSuccess and turns any error into a code and message pair. That
 * message is shown as an error toast through the helper unless a subclass turns toasts off.
 */
package cn.sinata.xldutils.rxutils

import cn.sinata.xldutils.sysErr

import com.google.gson.JsonSyntaxException

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Description:
 * 做的通用处理
 */
abstract class ResultCommonSubscriber<T>(helper: RequestHelper?) : ResultSubscriber<T>(helper) {

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(t: Throwable) {
        super.onError(t)
        sysErr(this, t.message)
        t.printStackTrace()
        var msg = Error.REQUEST_ERROR
        var code = -1

        // Only ResultException supplies its own code; every other type keeps -1, and an unmatched
        // type keeps the generic request error text.
        when (t) {
            is JsonSyntaxException -> msg = Error.PARSER_ERROR
            is ConnectException -> msg = Error.NET_ERROR
            is SocketTimeoutException -> msg = Error.NET_ERROR
            is HttpException -> {
                msg = Error.SERVER_ERROR
            }
            is ResultException -> {
                code = t.code
                msg = t.message!!
            }
        }
        onError(code, msg)

    }

    open fun onError(code: Int, msg: String) {
        // This one server message is replaced by a fixed re-login prompt and is shown even when
        // isShowToast returns false.
        if (msg == "未登录或登录失效") _showToast("登录已失效，请重新登录")
        else if (isShowToast()) _showToast(msg)
    }

    private fun _showToast(msg: String) {
        helper?.errorToast(msg)
    }

    abstract fun onSuccess(data: T)
    open fun isShowToast(): Boolean {
        return true
    }

}
