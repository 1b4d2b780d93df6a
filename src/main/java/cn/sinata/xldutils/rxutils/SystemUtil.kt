/*
 * Process-wide holder for one mutable value, which reads 0 until it is assigned.
 */
package cn.sinata.xldutils.rxutils

object SystemUtil {
    /**
     * 最近一次接口返回的服务器时间（毫秒）
     */
    var sysTime: Long = 0L
}
