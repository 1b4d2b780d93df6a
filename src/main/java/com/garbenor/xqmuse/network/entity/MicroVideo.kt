package com.garbenor.xqmuse.network.entity

/**
 * @description: 微视频
 * @className: MicroVideo
 */
data class MicroVideo(
  val id: String,
  val imageUrl: String,
  val title: String,
  val isShow: Int,
  val updateBy: String,
  val videoName: String,
  val videoSecond: Int,
  val videoUrl: String
)
