// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
// The China Mobile carrier's login page, which LoginPageController restyles when it is shown. No carrier
// SDK runs here, so it is never opened; the class exists for LoginPageController's instanceof checks.
package com.netease.nis.quicklogin.ui

import android.app.Activity

class CmccLoginActivity : Activity()
