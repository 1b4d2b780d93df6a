/*
 * Lets the user pick tags shown as rows of checkable items, then completes the ReqAnswer passed in
 * the intent. initView uses up the intent's tag list to build the rows. The action button reads
 * the checked items back, writes their ids into answer.tagIds, and then takes one of two paths.
 * With no stored token it saves the answer as JSON through SPUtils; otherwise it sends it with
 * HttpManager.saveUserAnswers.
 */
package com.garbenor.xqmuse.ui.guide

import android.provider.Settings
import android.util.Log
import android.widget.LinearLayout
import androidx.core.view.children
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.google.gson.Gson
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.XQApplication
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.TagBean
import com.garbenor.xqmuse.network.entity.req.ReqAnswer
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import kotlinx.android.synthetic.main.activity_tag.*
import kotlinx.android.synthetic.main.layout_tag_item.view.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class TagActivity : TransparentStatusBarActivity() {

    override fun setContentView(): Int {
        return R.layout.activity_tag
    }

    /**
     * Read lazily from the "answer" extra; the click handler dereferences it with !!, so the
     * activity must be started with this extra.
     */
    internal val answer: ReqAnswer? by lazy {
        intent.getParcelableExtra<ReqAnswer>("answer")
    }

    /**
     * Mutable list from the "tags" extra; initView removes entries as it places them, so it is
     * empty once the rows are built.
     */
    private val tags: ArrayList<TagBean>? by lazy {
        intent.getParcelableArrayListExtra<TagBean>("tags")
    }

    override fun initClick() {
        tv_skip.setOnClickListener { onBackPressed() }
        // Opens QAActivity and finishes this screen, so only the new screen stays on the stack.
        tv_last.setOnClickListener {
            startActivity<QAActivity>()
            finish()
        }
        tv_action.setOnClickListener {
            // Walks every row in ll_tag and every item in each row, keeps checked tv_name views
            // and joins the ids held in their tag, e.g. checked ids "5" and "9" give "5,9"; each
            // tag must hold a String or the cast throws.
            answer!!.tagIds =
                ll_tag.children.flatMap { it as LinearLayout;it.children }.filter { it.tv_name.isChecked }.joinToString(
                    separator = ","
                ) { it.tv_name.tag as String }
            // With nothing checked the joined string is empty, so the handler stops here with a
            // prompt.
            if (answer!!.tagIds.isNullOrEmpty()) {
                toast("请选择标签")
                return@setOnClickListener
            }

            XQApplication.finishAnswer = true
            val token = SPUtils.instance().getString("token")
            // Without a stored token the answer is kept locally as JSON under "answers" instead of
            // being uploaded.
            if (token.isNullOrEmpty()) {
                SPUtils.instance().put("answers", Gson().toJson(answer)).apply()
                Log.e("XQLog", "当前未登录，保存到Sp中")
                EventBus.getDefault().post(EmptyEvent(31))
                startActivity<MainActivity>()
            } else {
                // Disabled while the request runs so it cannot be sent twice; both error branches
                // enable it again.
                tv_action.isEnabled = false
                answer?.apply {
                    // Adds the device's ANDROID_ID to the answer before it is sent.
                    device = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                }
                HttpManager.saveUserAnswers(answer!!).defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<Any>(this@TagActivity) {
                        override fun isShowToast(): Boolean {
                            return true
                        }

                        override fun onSuccess(msg: String?, data: Any?) {
                            toast("保存成功")
                            startActivity<MainActivity>()
                            EventBus.getDefault().post(EmptyEvent(31))
                            EventBus.getDefault().post(EmptyEvent(32))
                            this@TagActivity.dismissDialog()
                        }

                        override fun onError(code: Int, msg: String) {
                            // For codes 700, 401 or 501 the stored token and userId are cleared
                            // and MainActivity opens with isShowLogin set to true; other codes go
                            // to the superclass handler.
                            if (code == 700 || code == 401 || code == 501) {
                                tv_action.isEnabled = true
                                SPUtils.instance().remove("token").remove("userId").apply()
                                startActivity<MainActivity>("isShowLogin" to true)
                            } else {
                                super.onError(code, msg)
                                tv_action.isEnabled = true
                            }
                            this@TagActivity.dismissDialog()
                        }

                    })
            }
        }
    }

    override fun initView() {
        titleBar.gone()
        var index = 0
        // Rows alternate between 3 and 4 tags until all tags are placed
        while (true) {
            if (tags.isNullOrEmpty()) {
                break
            } else {
                // Even row indexes take 3 tags and odd ones take 4; 10 tags give rows of 3, 4 and
                // 3, and 8 tags give 3, 4 and 1.
                val count = if (index % 2 == 0) 3 else 4
                val choiceList = tags!!.take(count)
                // Removing the placed tags shrinks the list, so the loop ends once it is empty.
                tags!!.removeAll(choiceList)

                val linearLayout = layoutInflater.inflate(R.layout.layout_ll_tag, ll_tag, false)
                        as LinearLayout
                for (tag in choiceList) {
                    val item = layoutInflater.inflate(R.layout.layout_tag_item, linearLayout, false)
                    item.tv_name.text = tag.tagName
                    // The id stored here is what the action button later reads back into tagIds.
                    item.tv_name.tag = tag.id
                    linearLayout.addView(item)
                }
                ll_tag.addView(linearLayout)
                index++
            }
        }
    }

    override fun onBackPressed() {
        // Posted before the default back handling, so both the skip button and the back key send
        // this event.
        EventBus.getDefault().post(EmptyEvent(31))
        super.onBackPressed()
    }
}
