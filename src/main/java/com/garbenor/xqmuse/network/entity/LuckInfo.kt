/*
 * Holds one luck reading as strings and maps a Chinese display label to its matching field.
 */
package com.garbenor.xqmuse.network.entity

/**
 * @description: 幸运指数
 * @className: LuckInfo
 */
data class LuckInfo(
  val all: String,
  val color: String,
  val datetime: String,
  val health: String,
  val job: String,
  val love: String,
  val money: String,
  val name: String,
  val number: String,
  val qFriend: String,
  val summary: String,
  val work: String
) {
  /**
   * Unknown labels return an empty string, and name, summary, datetime and job have no label, so
   * they can't be fetched this way.
   */
  fun getValue(key: String): String {
    return when (key) {
      "速配星座" -> qFriend
      "综合指数" -> all
      "健康指数" -> health
      "爱情指数" -> love
      "工作指数" -> work
      "财运指数" -> money
      "幸运色" -> color
      "幸运数字" -> number
      else -> ""
    }
  }
}
