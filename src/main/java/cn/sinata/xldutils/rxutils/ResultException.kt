package cn.sinata.xldutils.rxutils

/**
 * 接口返回 code 不是 200 时的异常
 */
class ResultException(val code: Int, msg: String?) : RuntimeException(msg)
