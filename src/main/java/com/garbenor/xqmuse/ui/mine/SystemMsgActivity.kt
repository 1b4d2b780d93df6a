/*
 * Displays one system message passed as the "data" parcelable extra, with its title, publish time
 * and content filling three text views. A missing extra leaves them unchanged, and no click
 * handling is set.
 */
package com.garbenor.xqmuse.ui.mine

import android.widget.TextView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.MsgDetail
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity

class SystemMsgActivity : TransparentStatusBarActivity() {

    private val data: MsgDetail? by lazy { intent.getParcelableExtra<MsgDetail>("data") }

    override fun initView() {
        data?.let {
            findViewById<TextView>(R.id.tv_title).text = it.title
            findViewById<TextView>(R.id.tv_time).text = it.publishTime
            findViewById<TextView>(R.id.tv_content).text = it.content
        }
    }

    override fun initClick() {
    }

    override fun setContentView(): Int = R.layout.activity_system_msg
}
