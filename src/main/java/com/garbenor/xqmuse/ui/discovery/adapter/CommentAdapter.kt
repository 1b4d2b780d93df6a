/*
 * Renders comment rows with an avatar, name, text, time, an optional reply with a bold label, and
 * a like button that toggles the like on the server. Like requests run against the hosting
 * activity, which also owns the progress dialog that each callback dismisses. A long press reports
 * the row position as a string through callback, and whoever sets the callback decides what to do
 * with it.
 */
package com.garbenor.xqmuse.ui.discovery.adapter

import android.widget.TextView

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.visible

import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.Comment
import com.garbenor.xqmuse.utils.extention.clickDelay
import com.garbenor.xqmuse.utils.interfaces.StringCallback

import org.jetbrains.anko.startActivity

class CommentAdapter(comment: ArrayList<Comment>, val act: BaseActivity) : HFRecyclerAdapter<Comment>(comment, R.layout.item_comment) {
    /**
     * When this is null, a long press does nothing beyond the default.
     */
    var callback: StringCallback? = null
    override fun onBind(holder: ViewHolder, position: Int, data: Comment) {
        holder.bind<SimpleDraweeView>(R.id.iv_avatar).setImageURI(data.avatar)
        holder.setText(R.id.tv_name, data.nickname)
        holder.setText(R.id.tv_content, data.content)
        holder.setText(R.id.tv_time, data.publishTime)
        val reply = holder.bind<TextView>(R.id.tv_reply)
        // A null or empty reply hides the view, so a recycled row does not keep an old reply.
        if (data.replyContent.isNullOrEmpty()) {
            reply.gone()
        } else {
            reply.visible()
            // bold(0, 5) covers exactly the five-character label placed before the reply text.
            reply.text = SpanBuilder("平台回复：${data.replyContent}")
                    .bold(0, 5)
                    .build()
        }
        val like = holder.bind<TextView>(R.id.tv_like)
        // A like value of 1 selects the filled icon; any other value shows the plain one.
        like.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (data.like == 1) R.mipmap.dianzaned else R.mipmap.dianzan, 0)
        // clickDelay wraps the listener that sends the like request for this comment's id.
        like.clickDelay {
            HttpManager.doLike(data.id).defaultScheduler().subscribe(object : ResultDataSubscriber<Any>(act) {
                override fun onSuccess(msg: String?, result: Any?) {
                    // The local value flips between 1 and 2 only after the server accepts, then
                    // the row is rebound to update the icon. Example: like 1 becomes 2 and the
                    // plain icon returns.
                    data.like = if (data.like == 1) 2 else 1
                    notifyItemChanged(position)
                    act.dismissDialog()
                }

                override fun onError(code: Int, msg: String) {
                    when (code) {
                        // These codes skip the base error handling and take the logout path.
                        700, 401, 501 -> {
                            // Clear the stored login and reopen the main screen with the login prompt
                            SPUtils.instance().remove("token").remove("userId").apply()
                            act.startActivity<MainActivity>(Pair("isShowLogin", true))
                        }
                        else -> super.onError(code, msg)
                    }
                    act.dismissDialog()
                }
            })
        }
        holder.itemView.setOnLongClickListener {
            // The position passed on is the one captured when the row was bound.
            callback?.onResult(position.toString())
            false
        }
    }
}
