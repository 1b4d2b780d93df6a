/*
 * Pure string checks and formatters: regex and checksum validation for phone, password and ID
 * numbers, extension matching for video URLs, an MD5 hex digest, and masking or spacing helpers
 * that return the input unchanged when its length does not fit.
 */
package cn.sinata.xldutils.utils

import java.security.MessageDigest

/**
 * 手机号：1 开头的 11 位数字
 */
fun String.isValidPhone(): Boolean = Regex("^1[3-9]\\d{9}$").matches(this)

/**
 * 密码：至少 8 个字符，不能全是字母或全是数字
 */
fun String.isValidPwd(): Boolean =
    length >= 8 && !all { it in '0'..'9' } && !all { it in 'a'..'z' || it in 'A'..'Z' }

/**
 * 18 位身份证号：地区码、出生日期格式与末位校验码
 */
fun String.isValidIdCard(): Boolean {
    // The regex fixes the shape, and the loop below checks the last character. For example, a
    // weighted sum with sum % 11 == 2 picks 'X' from the table, so the 18th character must be X or
    // x.
    if (!Regex("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$").matches(this)) return false
    val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    var sum = 0
    for (i in 0 until 17) {
        sum += (this[i] - '0') * weights[i]
    }
    return "10X98765432"[sum % 11] == this[17].uppercaseChar()
}

/**
 * 地址（去掉参数后）是否为视频文件
 */
fun String.isVideo(): Boolean {
    val path = substringBefore('?').substringBefore('#').lowercase()
    return listOf(".mp4", ".3gp", ".avi", ".mkv", ".mov", ".flv", ".wmv", ".rmvb", ".m3u8", ".webm", ".m4v", ".ts")
        .any { path.endsWith(it) }
}

/**
 * 32 位小写 md5
 */
fun String.md5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { String.format("%02x", it) }

/**
 * 13800000001 -> 138 0000 0001
 */
fun String.formatPhone(): String =
    if (length == 11) "${substring(0, 3)} ${substring(3, 7)} ${substring(7)}" else this

/**
 * 只显示后 4 位：**** **** **** 1234
 */
fun String.hideBankCard(): String =
    if (length > 4) "**** **** **** ${takeLast(4)}" else this

/**
 * 13800000001 -> 138****0001
 */
fun hidePhone(phone: String?): String {
    if (phone == null) return ""
    // replaceRange(3, 7) masks the 4th through 7th characters.
    return if (phone.length == 11) phone.replaceRange(3, 7, "****") else phone
}

/**
 * 超过 max 个字符时截断并加 "..."
 */
fun String.ellipsize(max: Int): String = if (length > max) take(max) + "..." else this
