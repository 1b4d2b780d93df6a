/*
 * Shows a bottom-anchored dialog that lists the paged questions for one voice item and lets the
 * user post a new question. A row callback from the adapter can open a report flow. initView wires
 * the close button, the list, pull-to-refresh, load-more and the send button, then loads page 1
 * through getData. The send handler and the refresh listeners share the page counter and the list.
 * For all three requests, error codes 700, 401 and 501 clear the stored token and userId and start
 * MainActivity with isShowLogin set. The dismissed flag, set in onDismiss, keeps late getData
 * responses from touching the view.
 */
package com.garbenor.xqmuse.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.showAllowingStateLoss

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.Comment
import com.garbenor.xqmuse.network.entity.VoiceCommentBean
import com.garbenor.xqmuse.ui.discovery.adapter.CommentAdapter
import com.garbenor.xqmuse.utils.interfaces.StringCallback

import org.jetbrains.anko.startActivity

class CommentDialog : BaseDialogFragment() {

    /**
     * Read once from the "id" argument, falling back to an empty string when the arguments or the
     * key are absent.
     */
    private val voiceId by lazy { arguments?.getString("id") ?: "" }
    /**
     * This is a 1-based page number. Refresh resets it to 1, load-more increments it before
     * fetching, and a failed load-more steps it back.
     */
    var page = 1
    /**
     * The adapter holds this same instance, so getData fills it in place and then calls
     * notifyDataSetChanged instead of replacing it.
     */
    val list = arrayListOf<Comment>()
    var callback: StringCallback? = null
    /**
     * getData checks this before using requireView, which throws once the view is gone.
     */
    var dismissed = false

    override fun setContentView() = R.layout.dialog_comment

    override fun setGravity() = Gravity.BOTTOM

    /**
     * This is built on first use in initView, and it requires the host activity to be a
     * BaseActivity.
     */
    private val adapter by lazy { CommentAdapter(list, requireActivity() as BaseActivity) }

    @SuppressLint("SetTextI18n")
    override fun initView() {


        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }

        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // rst is parsed as an index into list, so it must be a valid row position. The string
        // returned by CommentLongClickDialog is ignored, and only that row's id goes to report.
        adapter.callback = (object : StringCallback {
            override fun onResult(rst: String) {

                CommentLongClickDialog().apply {
                    callback = (object : StringCallback {
                        override fun onResult(result: String) {
                            report(list[rst.toInt()].id)
                        }

                    })
                }.showAllowingStateLoss((requireContext() as BaseActivity).supportFragmentManager, "long")

            }

        })
        // Resetting page to 1 makes getData clear the list before adding the fresh rows.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                page = 1
                getData()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                // If page 2 is requested here and fails, getData sets page back to 1, so the next
                // load-more asks for page 2 again.
                page++
                getData()
            }

        requireView().findViewById<TextView>(R.id.tv_action).setOnClickListener {
            val content = requireView().findViewById<EditText>(R.id.et_content).text.toString()
            // Only a zero-length string is rejected, so input made only of spaces is still sent.
            if (content.isEmpty()) {
                Toast.makeText(requireActivity(), "请输入内容", Toast.LENGTH_SHORT).show()
            } else {

                // The button stays disabled while the request is in flight, which blocks duplicate
                // posts. Both onSuccess and onError turn it back on.
                requireView().findViewById<TextView>(R.id.tv_action).isEnabled = false
                val baseActivity = requireActivity() as BaseActivity
                HttpManager.addQuestion(voiceId, content)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<Any>(baseActivity) {
                        override fun onSuccess(msg: String?, data: Any?) {
                            // Safe calls are used here because the dialog may have been dismissed
                            // before the response arrives.
                            view?.findViewById<EditText>(R.id.et_content)?.setText("")
                            view?.findViewById<TextView>(R.id.tv_action)?.isEnabled = true
                            // autoRefresh fires the refresh listener, which reloads page 1, so the
                            // new question shows up in the list.
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                ?.autoRefresh()
                            baseActivity.dismissDialog()
                        }

                        override fun isShowToast() = true

                        override fun onError(code: Int, msg: String) {
                            when (code) {
                                // These codes take the login path: the stored credentials are
                                // removed and MainActivity is opened with isShowLogin.
                                700, 401, 501 -> {
                                    view?.findViewById<TextView>(R.id.tv_action)?.isEnabled =
                                        true
                                    SPUtils.instance().remove("token").remove("userId").apply()

                                    baseActivity.startActivity<MainActivity>(Pair("isShowLogin", true))
                                }
                                else -> {
                                    super.onError(code, msg)
                                    view?.findViewById<TextView>(R.id.tv_action)?.isEnabled =
                                        true
                                }
                            }
                            // This call runs after both branches, the same as at the end of
                            // onSuccess.
                            baseActivity.dismissDialog()
                        }

                    })

            }
        }
        getData()


    }

    /**
     * Opens a ReportDialog. Its result string is sent together with the comment id through
     * HttpManager.report, and a SuccessDialog is shown on success.
     */
    fun report(id: String) {
        ReportDialog().apply {
            callback = (object : StringCallback {
                override fun onResult(rst: String) {
                    // The activity is resolved from this dialog's context when the report choice
                    // arrives, not when report is called.
                    val baseActivity = this@CommentDialog.context as BaseActivity
                    HttpManager.report(id, rst).defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<Any>(baseActivity){
                            override fun onSuccess(msg: String?, data: Any?) {
                                SuccessDialog().showAllowingStateLoss(baseActivity.supportFragmentManager,"suc")
                                baseActivity.dismissDialog()
                            }

                            override fun isShowToast()=true

                            override fun onError(code: Int, msg: String) {
                                when (code) {
                                    700, 401, 501 -> {
                                        // The same three codes as in the other requests clear the
                                        // token and userId before opening MainActivity for login.
                                        SPUtils.instance().remove("token").remove("userId").apply()

                                        baseActivity.startActivity<MainActivity>(Pair("isShowLogin", true))
                                    }
                                    else -> super.onError(code, msg)
                                }
                                baseActivity.dismissDialog()
                            }

                        })
                }

            })

        }.showAllowingStateLoss((context as BaseActivity).supportFragmentManager, "report")
    }

    /**
     * Loads the current page for voiceId and merges it into list. It then ends the refresh or
     * load-more animation that matches the page and the result.
     */
    private fun getData() {
        val baseActivity = requireActivity() as BaseActivity
        HttpManager.getMeditationQuestionPage(voiceId, page)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<VoiceCommentBean>(baseActivity) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(msg: String?, data: VoiceCommentBean?) {
                    // Even when the view is skipped because the dialog is closed, dismissDialog
                    // below still runs.
                    if (!dismissed) {
                        requireView().findViewById<TextView>(R.id.tv_count).text =
                            "${data?.total}条提问"
                        // A first-page response replaces the list, while later pages are appended
                        // to it.
                        if (page == 1) {
                            list.clear()
                        }
                        list.addAll(data?.list ?: arrayListOf())
                        adapter.notifyDataSetChanged()
                        // If nothing was loaded at all, the refresh ends in the no-more-data
                        // state.
                        if (list.isEmpty()) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .finishRefreshWithNoMoreData()
                        } else {
                            // The list has rows, but this page added none, so load-more is closed.
                            // For example, 20 rows from pages 1 and 2 with an empty page 3 end
                            // here.
                            if (data?.list.isNullOrEmpty()) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                    .finishLoadMoreWithNoMoreData()
                            } else if (page == 1) {

                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                    .finishRefresh()
                            } else {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                    .finishLoadMore()
                            }
                        }
                    }
                    baseActivity.dismissDialog()
                }

                override fun isShowToast() = true

                override fun onError(code: Int, msg: String) {
                    when (code) {
                        700, 401, 501 -> {
                            if (!dismissed) {
                                // A failed first page just ends the refresh. A failed later page
                                // ends load-more and rolls page back so the same page can be
                                // retried.
                                if (page == 1) {

                                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                        .finishRefresh(false)
                                } else {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                        .finishLoadMore(false)
                                    page--
                                }
                            }
                            SPUtils.instance().remove("token").remove("userId").apply()

                            baseActivity.startActivity<MainActivity>(Pair("isShowLogin", true))
                        }
                        else -> {
                            // The parent handler runs first for the other codes, and then the
                            // refresh state is reset the same way as above.
                            super.onError(code, msg)
                            if (!dismissed) {

                                if (page == 1) {

                                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                        .finishRefresh(false)
                                } else {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                        .finishLoadMore(false)
                                    page--
                                }
                            }
                        }
                    }
                    baseActivity.dismissDialog()
                }

            })

    }

    /**
     * Setting the flag after super.onDismiss makes any getData response that arrives later skip
     * its view updates.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissed = true
    }


}
