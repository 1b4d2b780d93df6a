/*
 * Unwraps a ResultData response: code 200 goes to onSuccess with a non-null message, and any other
 * code is sent into the error path as a ResultException. Errors of every kind are mapped to a code
 * and message and passed to onError(code, msg), which shows a toast through the helper when
 * isShowToast allows it.
 */
package cn.sinata.xldutils.rxutils

import cn.sinata.xldutils.sysErr
import cn.sinata.xldutils.data.ResultData

import com.google.gson.JsonSyntaxException

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Description:
 * 做的通用处理
 */
abstract class ResultDataSubscriber<T>(
        helper: RequestHelper?) : ResultSubscriber<ResultData<T>>(helper) {

    abstract fun onSuccess(msg: String?, data: T?)

    open fun isShowToast(): Boolean {
        return true
    }

    override fun onNext(t: ResultData<T>) {
        sysErr(this, "${t.msg}---------${t.data}-----${t.code}")
        // Stores the server time from the response; a null xtTime throws here before onSuccess or
        // onError runs.
        SystemUtil.sysTime = t.xtTime!!
        if (t.code == 200) {
            if (t.msg == null) t.msg = ""
            onSuccess(t.msg, t.data)
        } else {
            onError(ResultException(t.code, t.msg))
        }
    }

    override fun onError(t: Throwable) {
        super.onError(t)
        sysErr(this, t.message)
        t.printStackTrace()
        var msg = Error.REQUEST_ERROR
        // 700 is kept only for token errors; every other failure reports -1
        var code = 700
        when (t) {
            is JsonSyntaxException -> {
                msg = Error.PARSER_ERROR
                code = -1
            }
            is ConnectException -> {
                msg = Error.NET_ERROR
                code = -1
            }
            is SocketTimeoutException -> {
                msg = Error.NET_ERROR
                code = -1
            }
            is HttpException -> {
                val httpCode = t.code()
                // For example, HTTP status 600 or 700 keeps code 700 with the token error text,
                // while status 500 gives -1 and the server error text.
                if (httpCode == 700 || httpCode == 600) msg = Error.TOKEN_ERROR
                else {
                    code = -1
                    msg = Error.SERVER_ERROR
                }
            }
            is ResultException -> {
                // Non-200 responses wrapped in onNext arrive here and keep the server's own code.
                code = t.code
                msg = t.message!!
            }
            else -> code = -1
        }
        onError(code, msg)
    }

    open fun onError(code: Int, msg: String) {
        if (isShowToast()) {
            _showToast(msg)
        }
    }

    private fun _showToast(msg: String) {
        helper?.errorToast(msg)
    }

}
