// Stand-in for the OpenInstall SDK (com.fm.openinstall), not served by any registry: only the members
// this app calls.
package com.fm.openinstall

/** Where a share went, for OpenInstall.reportShare. */
enum class SharePlatform {
    WechatSession,
    WechatTimeline
}
