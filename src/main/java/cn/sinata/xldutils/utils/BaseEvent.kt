/*
 * An immutable event that carries only an integer code; equality compares that code.
 */
package cn.sinata.xldutils.utils

data class BaseEvent(val code: Int)
