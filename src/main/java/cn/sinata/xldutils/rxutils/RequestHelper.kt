/*
 * Callback contract that ResultSubscriber uses to register itself with its host and to report back
 * to it.
 */
package cn.sinata.xldutils.rxutils

import io.reactivex.disposables.Disposable

/**
 * 请求的宿主（Activity、Fragment）：绑定订阅、请求结束、错误提示
 */
interface RequestHelper {
    fun onRequestFinish()

    fun onBindHelper(disposable: Disposable)

    fun errorToast(msg: String?)
}
