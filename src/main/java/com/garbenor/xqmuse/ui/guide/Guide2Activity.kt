/*
 * Second guide screen: the action button opens QAActivity and closes this screen. Skip goes
 * through onBackPressed, so both skip and the system back button post EmptyEvent(31) before the
 * default back handling.
 */
package com.garbenor.xqmuse.ui.guide

import android.widget.TextView
import cn.sinata.xldutils.gone
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class Guide2Activity : TransparentStatusBarActivity() {
    override fun setContentView() = R.layout.activity_guide2

    override fun initClick() {
        findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_action).setOnClickListener {
            startActivity<QAActivity>()
            finish()
        }
    }

    override fun initView() {
        titleBar.gone()
    }

    /**
     * The event is posted before super, so it goes out ahead of the default back handling that
     * closes the screen.
     */
    override fun onBackPressed() {
        EventBus.getDefault()
                .post(EmptyEvent(31))
        super.onBackPressed()
    }
}
