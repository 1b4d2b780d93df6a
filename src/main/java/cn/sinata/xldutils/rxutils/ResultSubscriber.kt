/*
 * Base RxJava subscriber that hands itself to the helper in onStart so the host can dispose it,
 * and calls onRequestFinish on error or completion; onNext is left to subclasses.
 */
package cn.sinata.xldutils.rxutils

import io.reactivex.subscribers.DisposableSubscriber

/**
 * 订阅开始时交给宿主管理，出错或完成时通知宿主请求结束
 */
abstract class ResultSubscriber<T>(protected val helper: RequestHelper?) : DisposableSubscriber<T>() {

    override fun onStart() {
        super.onStart()
        helper?.onBindHelper(this)
    }

    override fun onError(t: Throwable) {
        helper?.onRequestFinish()
    }

    override fun onComplete() {
        helper?.onRequestFinish()
    }
}
