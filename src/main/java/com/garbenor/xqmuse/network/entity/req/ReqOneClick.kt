/*
 * Request body carrying two token strings and an inviting user's id.
 */
package com.garbenor.xqmuse.network.entity.req

data class ReqOneClick(val accessToken: String,val token: String,val inviteUserId: String)
