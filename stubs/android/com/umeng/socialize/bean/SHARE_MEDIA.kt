// Stand-in for UMeng Share (com.umeng.socialize), not served by any registry: only the members this app
// calls.
package com.umeng.socialize.bean

/** Share and sign-in platforms: WeChat chats and WeChat moments. */
@Suppress("ClassName")
enum class SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
