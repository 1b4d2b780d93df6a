/*
 * Walks the user through five fixed yes/no/maybe questions, one at a time, collecting each choice
 * in a shared ReqAnswer. Picking a button records an answer, raises the mask and, one second
 * later, calls showQuestion. That call either shows the next question or, after the fifth answer,
 * opens a remark dialog. The remark is added as entry 6, tags are fetched, and the answers and
 * tags go to TagActivity. Skip posts EmptyEvent(31) and closes.
 */
package com.garbenor.xqmuse.ui.guide

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.RemarkDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.TagBean
import com.garbenor.xqmuse.network.entity.req.ReqAnswer
import com.garbenor.xqmuse.network.entity.req.UserAnswerOneDTO
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class QAActivity : TransparentStatusBarActivity() {
    override fun setContentView() = R.layout.activity_qa
    /**
     * Counts the answers so far, which is also the position of the question on screen.
     */
    var index = 0
    private val questions = arrayListOf(
            "您是否内心纠结敏感多疑？",
            "您是否辗转反侧彻夜难眠？",
            "您是否情绪失控暴躁易怒？",
            "您是否沉迷情感倍受伤害？",
            "您是否人生迷茫踌躇彷徨？"
    )
    var answer = ReqAnswer("", "", arrayListOf())
    override fun initClick() {
        findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            EventBus.getDefault()
                    .post(EmptyEvent(31))
            finish()
        }
        // Swallows clicks while the mask covers the answers
        findViewById<View>(R.id.mask).setOnClickListener {

        }
        // showQuestion resets the group with check(0), which fires this listener while no button
        // is checked; this guard ignores that call.
        findViewById<RadioGroup>(R.id.rg_qa).setOnCheckedChangeListener { _, checkedId ->
            if (!findViewById<RadioButton>(R.id.rb_no).isChecked &&
                    !findViewById<RadioButton>(R.id.rb_yes).isChecked &&
                    !findViewById<RadioButton>(R.id.rb_maybe).isChecked)
                return@setOnCheckedChangeListener
            // The mask stays up through the one-second delay, so a second tap cannot add another
            // answer.
            findViewById<View>(R.id.mask).visible()
            val result = when (checkedId) {
                R.id.rb_yes -> "1"
                R.id.rb_no -> "2"
                else -> "3"
            }
            // The pre-increment numbers answers from 1: the first choice is stored as 1 and leaves
            // index at 1, so questions[1] is shown next.
            answer.userAnswerOneDTOList.add(UserAnswerOneDTO(result, ++index))
            findViewById<RadioGroup>(R.id.rg_qa).postDelayed({
                showQuestion()
            }, 1000)
        }
    }

    override fun initView() {
        titleBar.gone()
        showQuestion()

    }

    fun showQuestion() {
        // After the fifth answer index is 5, so the remark dialog opens instead of another
        // question.
        if (index > 4) RemarkDialog.show(supportFragmentManager, object : StringCallback {
            override fun onResult(rst: String) {
                answer.userAnswerOneDTOList.add(UserAnswerOneDTO(rst, 6))
                HttpManager.getTagList()
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<ArrayList<TagBean>>(this@QAActivity) {
                            override fun onSuccess(msg: String?, data: ArrayList<TagBean>?) {
                                startActivity<TagActivity>("answer" to answer, "tags" to data)
                                finish()
                                dismissDialog()
                            }

                            override fun isShowToast(): Boolean {
                                return true
                            }

                            override fun onError(code: Int, msg: String) {
                                // Codes 700, 401 and 501 clear the stored token and userId and
                                // open MainActivity with isShowLogin set. Other codes fall back to
                                // the default error handling.
                                if (code == 700 || code == 401 || code == 501) {
                                    SPUtils.instance().remove("token").remove("userId").apply()
                                    startActivity<MainActivity>("isShowLogin" to true)
                                } else
                                    super.onError(code, msg)

                                dismissDialog()
                            }
                        })

            }
        }) else {
            // index runs from 0 to 4 in this branch, so it stays within the five questions.
            findViewById<RadioGroup>(R.id.rg_qa).check(0)
            findViewById<TextView>(R.id.tv_q).text = questions[index]
            findViewById<View>(R.id.mask).gone()
        }
    }

}
