package cn.sinata.xldutils.data

/**
 * 接口统一返回结构：{code, msg, data, xtTime}。
 * T 为 out：ResultDataSubscriber<Any> 也能订阅 Flowable<ResultData<X>>
 */
class ResultData<out T>(val code: Int = 0, var msg: String? = null, val data: T? = null, val xtTime: Long? = null)
