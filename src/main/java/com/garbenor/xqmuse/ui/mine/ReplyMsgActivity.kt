/*
 * Displays a message and its reply from the MsgDetail parcel passed as the "data" extra. The upper
 * block shows the original item's image, title and description. The lower block shows the
 * replier's avatar, nickname and content, plus the publish time and reply text.
 */
package com.garbenor.xqmuse.ui.mine

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.MsgDetail
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_msg_reply.*

class ReplyMsgActivity : TransparentStatusBarActivity() {

    // Read lazily on first use in initView; when the extra is absent it is null and no views are
    // filled.
    private val data by lazy {
        intent.getParcelableExtra<MsgDetail>("data")
    }

    override fun setContentView(): Int {
        return R.layout.activity_msg_reply
    }

    override fun initClick() {

    }

    override fun initView() {
        data?.let {
            // iconUrl is split on commas and its second entry is used; with fewer than two entries
            // the image URI is set to null.
            iv_avatar.setImageURI(it.iconUrl?.split(",")?.getOrNull(1))
            tv_name.text=it.meditationTitle
            tv_content.text=it.coverDescription

            iv_avatar_reply.setImageURI(it.avatar)
            tv_name_reply.text=it.nickname
            tv_content_reply.text=it.content

            tv_time.text=it.publishTime
            tv_reply.text=it.replyContent
        }
    }


}
