package com.garbenor.xqmuse.network.entity

/**
 * 发现评论的回复 (ApiService.findCommentListOne; no screen reads its fields)
 */
class ReplyComment
