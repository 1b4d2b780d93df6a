package com.garbenor.xqmuse.network.entity

/**
 * @description: 功能菜单
 * @className: Menu
 */
data class Menu(
  val categoryName: String,
  val description: String,
  val firstIconUrl: String,
  val id: String,
  val secondIconUrl: String,
  val showType: Int
)
