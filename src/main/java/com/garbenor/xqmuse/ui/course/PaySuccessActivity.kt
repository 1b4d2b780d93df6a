/*
 * Shows the screen after an order is paid: it displays the paid price, loads a two-column grid of
 * items for that order, and sends the user onward from the buttons or the grid. Three intent
 * extras control it: the order ("data"), whether the screen came from a detail page
 * ("fromDetail"), and whether the purchase is audio ("isAudio"). Together they pick which endpoint
 * each tap calls. The grid adapter holds the same list that getSuccessData fills, so that list
 * must be updated in place and then notified. In every request handler, codes 700, 401 and 501
 * remove the stored token and userId and reopen MainActivity with a login prompt.
 */
package com.garbenor.xqmuse.ui.course

import androidx.recyclerview.widget.GridLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.ConfirmOrder
import com.garbenor.xqmuse.network.entity.CourseBean
import com.garbenor.xqmuse.network.entity.CourseDetail
import com.garbenor.xqmuse.network.entity.VoiceDetail
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.course.adapter.CourseGridAdapter

import kotlinx.android.synthetic.main.activity_pay_success.*

import org.jetbrains.anko.startActivity

class PaySuccessActivity : TransparentStatusBarActivity() {
    /**
     * Read lazily on first access, once the intent is available. It may be null, so every use goes
     * through a safe call and the order id falls back to an empty id.
     */
    private val data by lazy { intent.getParcelableExtra<ConfirmOrder>("data") }
    /**
     * Defaults to true, so a launch without this extra counts as coming from a detail screen, and
     * the OK button in course mode only finishes.
     */
    private val fromDetail by lazy { intent.getBooleanExtra("fromDetail", true) }
    /**
     * Defaults to false, which means course mode. It decides the OK label, which detail endpoint
     * is called and the mode passed to the grid adapter.
     */
    private val isAudio by lazy { intent.getBooleanExtra("isAudio", false) }

    override fun setContentView(): Int {
        return R.layout.activity_pay_success
    }

    override fun initView() {
        // Two columns per row. Reading courseAdapter on the next line creates it lazily, bound to
        // the list instance that getSuccessData later fills.
        rv_push.layoutManager = GridLayoutManager(this, 2)
        rv_push.adapter = courseAdapter
        // For example, a generalPrice of "99.00" gives "¥99.00".
        val price = String.format("¥%s", data?.generalPrice)
        // The span covers only index 0 to 1, so size 16 applies to the currency sign alone and the
        // digits keep the layout's text size.
        tv_money.text = SpanBuilder(price).size(0, 1, 16).build()
        getSuccessData()

        // Only audio mode relabels the button; course mode keeps the label from the layout.
        if (isAudio) {
            tv_ok.text = "查看疗愈"
        }
    }

    override fun initClick() {
        // Opens MainActivity without calling finish on this screen.
        tv_cancel.setOnClickListener {
            startActivity<MainActivity>()
        }
        tv_ok.setOnClickListener {
            if (isAudio) {
                showDialog()
                // In audio mode, the meditation detail is looked up by the paid order's id and
                // that detail opens its own screen through goDetail.
                HttpManager.getMeditationDetails(data?.id ?: "")
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<VoiceDetail?>(this) {
                            override fun onSuccess(msg: String?, data: VoiceDetail?) {
                                dismissDialog()
                                // If the response body is null, goDetail is skipped but the next
                                // line still finishes this screen, so nothing new opens.
                                data?.goDetail(this@PaySuccessActivity)
                                finish()
                                dismissDialog()
                            }

                            override fun isShowToast(): Boolean {
                                return true
                            }

                            override fun onError(code: Int, msg: String) {
                                when (code) {
                                    // these codes clear the stored login and show the login prompt
                                    700, 401, 501 -> {
                                        dismissDialog()
                                        SPUtils.instance()
                                                .remove("token")
                                                .remove("userId")
                                                .apply()
                                        startActivity<MainActivity>("isShowLogin" to true)
                                    }
                                    else -> {
                                        super.onError(code, msg)
                                        dismissDialog()
                                    }
                                }
                                dismissDialog()
                            }

                        })
            } else {
                // Coming from a detail page, finishing returns the user there, so no request is
                // made.
                if (fromDetail) {
                    finish()
                } else {
                    showDialog()
                    // Reached some other way, the paid course is fetched by order id so its detail
                    // screen can be opened directly.
                    HttpManager.getPayCourseInfoById(data?.id ?: "")
                            .defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<CourseDetail?>(this) {
                                override fun onSuccess(msg: String?, data: CourseDetail?) {
                                    dismissDialog()
                                    data?.goDetail(this@PaySuccessActivity)
                                    finish()
                                    dismissDialog()
                                }

                                override fun isShowToast(): Boolean {
                                    return true
                                }

                                override fun onError(code: Int, msg: String) {
                                    when (code) {
                                        // these codes clear the stored login and show the login prompt
                                        700, 401, 501 -> {
                                            dismissDialog()
                                            SPUtils.instance()
                                                    .remove("token")
                                                    .remove("userId")
                                                    .apply()
                                            startActivity<MainActivity>("isShowLogin" to true)
                                        }
                                        else -> {
                                            super.onError(code, msg)
                                            dismissDialog()
                                        }
                                    }
                                    dismissDialog()
                                }

                            })
                }
            }
        }

        // Grid taps use the id of the tapped entry in the shared list, not the order id. Audio and
        // course mode call the same endpoints as the OK button.
        courseAdapter.setOnItemClickListener { _, position ->
            if (isAudio) {
                showDialog()
                HttpManager.getMeditationDetails(list[position].id)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<VoiceDetail?>(this) {
                            override fun onSuccess(msg: String?, data: VoiceDetail?) {
                                dismissDialog()
                                data?.goDetail(this@PaySuccessActivity)
                                finish()
                                dismissDialog()
                            }

                            override fun isShowToast(): Boolean {
                                return true
                            }

                            override fun onError(code: Int, msg: String) {
                                when (code) {
                                    // these codes clear the stored login and show the login prompt
                                    700, 401, 501 -> {
                                        dismissDialog()
                                        SPUtils.instance()
                                                .remove("token")
                                                .remove("userId")
                                                .apply()
                                        startActivity<MainActivity>("isShowLogin" to true)
                                    }
                                    else -> {
                                        super.onError(code, msg)
                                        dismissDialog()
                                    }
                                }
                                dismissDialog()
                            }

                        })
            } else {
                showDialog()
                HttpManager.getPayCourseInfoById(list[position].id)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<CourseDetail?>(this) {
                            override fun onSuccess(msg: String?, data: CourseDetail?) {
                                dismissDialog()
                                // Unlike the other success handlers, this one does not call
                                // finish, so this screen stays on the back stack under the opened
                                // course.
                                data?.goDetail(this@PaySuccessActivity)
                                dismissDialog()
                            }

                            override fun isShowToast(): Boolean {
                                return true
                            }

                            override fun onError(code: Int, msg: String) {
                                when (code) {
                                    // these codes clear the stored login and show the login prompt
                                    700, 401, 501 -> {
                                        dismissDialog()
                                        SPUtils.instance()
                                                .remove("token")
                                                .remove("userId")
                                                .apply()
                                        startActivity<MainActivity>("isShowLogin" to true)
                                    }
                                    else -> {
                                        super.onError(code, msg)
                                        dismissDialog()
                                    }
                                }
                                dismissDialog()
                            }

                        })
            }
        }
    }

    /**
     * Declared before list but built lazily. By the time initView first reads it, list is already
     * initialized, which an eager initializer at this position could not rely on.
     */
    private val courseAdapter by lazy { CourseGridAdapter(list, isAudio) }
    /**
     * A single instance shared with the adapter. It is cleared and refilled in place, never
     * reassigned, because the adapter keeps this reference.
     */
    private val list = ArrayList<CourseBean>()

    private fun getSuccessData() {
        // Loads the grid items for this order, passing isAudio along with the order id.
        HttpManager.successOrder(data?.id ?: "", isAudio)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<CourseBean>?>(this) {
                    override fun onSuccess(msg: String?, data: List<CourseBean>?) {
                        list.clear()
                        // A null body leaves the grid empty, and notifyDataSetChanged still runs
                        // so that any earlier rows are removed.
                        list.addAll(data ?: arrayListOf())
                        courseAdapter.notifyDataSetChanged()
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        when (code) {
                            // these codes clear the stored login and show the login prompt
                            700, 401, 501 -> {
                                // Unlike the click handlers, neither branch here dismisses the
                                // dialog itself; the single dismissDialog after the when covers
                                // both paths.
                                SPUtils.instance()
                                        .remove("token")
                                        .remove("userId")
                                        .apply()
                                startActivity<MainActivity>("isShowLogin" to true)
                            }
                            else -> {
                                super.onError(code, msg)
                            }
                        }
                        dismissDialog()
                    }

                })
    }
}
