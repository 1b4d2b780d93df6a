/*
 * Extension helpers for RxJava threading and view visibility: defaultScheduler subscribes on the
 * io scheduler and delivers on the main thread, hide sets GONE just like gone, and the vararg
 * forms skip null views.
 */
package cn.sinata.xldutils

import android.view.View
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 请求在 io 线程执行，结果回到主线程
 */
fun <T> Flowable<T>.defaultScheduler(): Flowable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Both functions would compile to the same static signature in ExtendsKt, so this JvmName gives
 * the Java-facing form a distinct name.
 */
@JvmName("defaultSchedulerOf")
fun <T> defaultScheduler(flowable: Flowable<T>): Flowable<T> = flowable.defaultScheduler()

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun gone(vararg views: View?) {
    views.forEach { it?.gone() }
}

fun visible(vararg views: View?) {
    views.forEach { it?.visible() }
}

/**
 * 输出到 System.err，前缀为调用者的类名
 */
fun sysErr(obj: Any?, msg: Any?) {
    System.err.println("${obj?.javaClass?.name}: $msg")
}
