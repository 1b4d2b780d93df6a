// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
// The SDK's own login page; LoginPageController styles and drives it. Only opened after a carrier has
// verified the number, which never happens here (QuickLogin answers as with no SIM card).
package com.netease.nis.quicklogin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.netease.nis.quicklogin.R

class YDQuickLoginActivity : Activity() {
    private val controller = LoginPageController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yd_activity_quick_login)
        controller.onCreate2(this)
    }

    override fun onStart() {
        super.onStart()
        controller.onStart2(this)
    }

    override fun onResume() {
        super.onResume()
        controller.onResume2(this)
    }

    override fun onPause() {
        super.onPause()
        controller.onPause2(this)
    }

    override fun onStop() {
        super.onStop()
        controller.onStop2(this)
    }

    override fun onDestroy() {
        controller.onDestroy2(this)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        controller.onActivityResult2(requestCode, resultCode, data)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean =
        controller.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!controller.handleBackPressed()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    override fun finish() {
        super.finish()
        controller.onFinish(this)
    }
}
