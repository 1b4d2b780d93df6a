/*
 * Enumerates three agreement pages, each pairing a numeric type with a display title.
 */
package com.garbenor.xqmuse.network.entity

enum class Agreement(val type: Int, val TITLE: String) {
    PRIVACY(1, "隐私协议"),
    USER(2, "用户协议"),
    ABOUT(3, "关于我们"),
}
