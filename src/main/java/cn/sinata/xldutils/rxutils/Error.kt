/*
 * Fixed Chinese user-facing messages for request failures, kept as string constants.
 */
package cn.sinata.xldutils.rxutils

/**
 * 请求错误提示
 */
object Error {
    const val REQUEST_ERROR = "请求失败，请稍后重试"
    const val PARSER_ERROR = "数据解析错误"
    const val NET_ERROR = "网络连接失败，请检查网络"
    const val SERVER_ERROR = "服务器异常，请稍后重试"
    const val TOKEN_ERROR = "未登录或登录失效"
}
