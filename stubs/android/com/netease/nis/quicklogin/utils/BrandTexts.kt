// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.utils

/** Slogans naming the carrier that verifies the number. */
object BrandTexts {
    @JvmStatic
    fun getCuBrandText(): String = "中国联通提供认证服务"

    @JvmStatic
    fun getDefaultBrandText(): String = "中国电信提供认证服务"
}
