package cn.sinata.xldutils.data

/**
 * 接口统一返回结构：{code, msg, data, xtTime}
 */
class ResultData<T>(val code: Int = 0, var msg: String? = null, val data: T? = null, val xtTime: Long? = null)
