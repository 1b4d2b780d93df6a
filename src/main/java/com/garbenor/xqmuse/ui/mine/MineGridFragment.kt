/*
 * Shows a two-column grid of the user's watch history, favourites or purchases, selected by an
 * integer "type" argument. onFirstVisibleToUser turns that type into the pType and state query
 * codes, wires the grid and refresh layout, and then starts an automatic refresh. getData then
 * pages through lookHistory into the list that the adapter renders. Tapping an item either pays an
 * unpaid order and opens a purchase screen for a result, or fetches voice or course details and
 * opens them. Every request handles codes 401 and 501 by clearing the stored token and userId and
 * reopening MainActivity with a login prompt.
 */
package com.garbenor.xqmuse.ui.mine

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.visible
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.ConfirmOrder
import com.garbenor.xqmuse.network.entity.CourseBean
import com.garbenor.xqmuse.network.entity.CourseDetail
import com.garbenor.xqmuse.network.entity.VoiceDetail
import com.garbenor.xqmuse.ui.course.BuyCourseActivity
import com.garbenor.xqmuse.ui.course.adapter.CourseGridAdapter
import com.garbenor.xqmuse.ui.home.BuyVoiceActivity
import kotlinx.android.synthetic.main.layout_common_list.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

class MineGridFragment : BaseFragment() {
    /**
     * Read once, on first access. It is 0 when the arguments or the "type" key are missing; type 0
     * maps to pType 1 and state 0 and matches no click branch.
     */
    internal val type by lazy { arguments?.getInt("type", 0) ?: 0 }
    /**
     * Page numbers start at 1. Load-more increments the page before fetching and refresh resets it
     * to 1; getData checks for page 1 to decide between replacing and appending.
     */
    var page = 1
    private var pType = 0  //1观看历史 2收藏 3已购买
    private var state = 0  //1语音 2课程 0其他
    val list = arrayListOf<CourseBean>()
    /**
     * The adapter is built on the same list instance, so getData only needs to mutate the list and
     * call notifyDataSetChanged.
     */
    val adapter = CourseGridAdapter(list)
    override fun contentViewId(): Int {
        return R.layout.layout_common_list
    }

    override fun onFirstVisibleToUser() {
        // Turns type into the query codes. For example, type 4 gives pType 2 and state 2, and type
        // 6 gives pType 3 and state 1. Any other value gives pType 1.
        pType = when (type) {
            COLLECTED_SAVE, COLLECTED_COURSE -> {
                2
            }
            HAS_BUY_COURSE, HAS_BUY_VOICE -> {
                // Set only for the two purchase types; it enables the pay-on-tap branch in the
                // click listener below.
                adapter.isOrder = true
                3
            }
            else -> {
                1
            }
        }
        state = when (type) {
            WATCH_HIS_COURSE, COLLECTED_COURSE, HAS_BUY_COURSE -> {
                2
            }
            WATCH_HIS_SAVE, COLLECTED_SAVE, HAS_BUY_VOICE -> {
                1
            }
            else -> 0
        }

        // Both refresh listeners must be registered before autoRefresh, because autoRefresh fires
        // the refresh listener, which resets page to 1 and calls getData.
        rv_list.layoutManager = GridLayoutManager(requireContext(), 2)
        rv_list.adapter = adapter
        refreshLayout.setOnLoadMoreListener {
            page++
            getData()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        refreshLayout.autoRefresh()
        adapter.setOnItemClickListener { view, position ->
            val bean = list[position]
            // An order-mode item with paymentStatus 1 is sent to payment instead of to its detail
            // screen.
            if (adapter.isOrder && bean.paymentStatus == 1) {
                HttpManager.payOrder(bean.id).defaultScheduler().subscribe(object : ResultDataSubscriber<ConfirmOrder>(this) {
                    override fun onSuccess(msg: String?, data: ConfirmOrder?) {
                        dismissDialog()
                        if (type == HAS_BUY_COURSE) {
                            // Request code 1 is used for both purchase screens, but
                            // onActivityResult does not check it; any RESULT_OK triggers a
                            // refresh.
                            startActivityForResult(AnkoInternals.createIntent(requireActivity(), BuyCourseActivity::class.java,
                                    arrayOf("isSend" to false, "fromDetail" to false, "data" to data)), 1)
                        } else {
                            startActivityForResult(AnkoInternals.createIntent(requireActivity(), BuyVoiceActivity::class.java,
                                    arrayOf("fromDetail" to false, "data" to data)), 1)
                        }
                    }

                    override fun onError(code: Int, msg: String) {
                        // 401 and 501 mean the session is no longer valid: stored credentials are
                        // removed and the main screen is opened with a login prompt. Other codes
                        // go to the default handler.
                        if (code == 401 || code == 501) {
                            SPUtils.instance().remove("token").remove("userId").apply()
                            requireActivity().startActivity<MainActivity>("isShowLogin" to true)
                        } else {
                            super.onError(code, msg)
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }
                })
                // Returning here stops the same tap from also starting a detail request.
                return@setOnItemClickListener
            }
            // Voice-side types (1, 3, 6) load meditation details; course-side types (2, 4, 5) load
            // course info. Both use the item's businessId.
            when (type) {
                WATCH_HIS_SAVE, COLLECTED_SAVE, HAS_BUY_VOICE -> {
                    showDialog()
                    // A null businessId is sent as an empty string instead of skipping the
                    // request.
                    HttpManager.getMeditationDetails(bean.businessId ?: "").defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<VoiceDetail>(this) {
                                override fun onSuccess(msg: String?, data: VoiceDetail?) {
                                    dismissDialog()
                                    dismissDialog()
                                    // Navigation is left to the returned VoiceDetail and happens
                                    // only when data is non-null.
                                    data?.goDetail(requireContext())
                                }

                                override fun onError(code: Int, msg: String) {
                                    if (code == 401 || code == 501) {
                                        dismissDialog()
                                        SPUtils.instance().remove("token").remove("userId").apply()
                                        requireActivity().startActivity<MainActivity>("isShowLogin" to true)
                                    } else {
                                        super.onError(code, msg)
                                        dismissDialog()
                                    }
                                    dismissDialog()
                                }

                                override fun isShowToast(): Boolean {
                                    return true
                                }
                            })
                }
                WATCH_HIS_COURSE, COLLECTED_COURSE, HAS_BUY_COURSE -> {
                    showDialog()
                    HttpManager.getPayCourseInfoById(bean.businessId ?: "").defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<CourseDetail>(this) {
                                override fun onSuccess(msg: String?, data: CourseDetail?) {
                                    dismissDialog()
                                    dismissDialog()
                                    // As in the voice branch, CourseDetail handles its own
                                    // navigation and nothing happens when data is null.
                                    data?.goDetail(requireContext())
                                }

                                override fun onError(code: Int, msg: String) {
                                    if (code == 401 || code == 501) {
                                        dismissDialog()
                                        SPUtils.instance().remove("token").remove("userId").apply()
                                        requireActivity().startActivity<MainActivity>("isShowLogin" to true)
                                    } else {
                                        super.onError(code, msg)
                                        dismissDialog()
                                    }
                                    dismissDialog()
                                }

                                override fun isShowToast(): Boolean {
                                    return true
                                }
                            })
                }
            }
        }
    }

    private fun getData() {
        // Fetches one page for the current pType, page and state.
        HttpManager.lookHistory(pType, page, state).defaultScheduler().subscribe(object : ResultDataSubscriber<List<CourseBean>>(this) {
            override fun onSuccess(msg: String?, data: List<CourseBean>?) {
                dismissDialog()
                // A page-1 result replaces the list and later pages append. For example, 10 items
                // on page 1 followed by 10 on page 2 leaves 20 items.
                if (page == 1) {
                    list.clear()
                }
                list.addAll(data ?: arrayListOf())
                adapter.notifyDataSetChanged()
                tv_empty.gone()
                // If the list is empty after merging, the empty text is shown and further loading
                // stops. If the list has items but this page brought none, only load-more is
                // closed.
                if (list.isEmpty()) {
                    refreshLayout.finishRefreshWithNoMoreData()
                    tv_empty.visible()
                } else {
                    if (data.isNullOrEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        // A non-empty page closes whichever gesture started it, judged by the page
                        // number.
                        if (page == 1) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                }
            }

            override fun onError(code: Int, msg: String) {
                if (code == 401 || code == 501) {
                    // The refresh or load-more is closed as failed so the spinner stops; a failed
                    // load-more gives its page back.
                    if (page == 1) {
                        refreshLayout.finishRefresh(false)
                    } else {
                        refreshLayout.finishLoadMore(false)
                        page--
                    }
                    SPUtils.instance().remove("token").remove("userId").apply()
                    requireActivity().startActivity<MainActivity>("isShowLogin" to true)
                } else {
                    // Non-session errors go to the default subscriber handling, which shows a
                    // toast because isShowToast returns true.
                    super.onError(code, msg)
                    if (page == 1) {
                        refreshLayout.finishRefresh(false)
                    } else {
                        refreshLayout.finishLoadMore(false)
                        page--
                    }
                }
                dismissDialog()
            }

            override fun isShowToast(): Boolean {
                return true
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from a launched purchase screen reloads the grid from page 1.
        if (Activity.RESULT_OK == resultCode) {
            refreshLayout.autoRefresh()
        }
    }

    companion object {

        /**
         * The values passed as the "type" argument. Voice-side types 1, 3 and 6 map to state 1,
         * and course-side types 2, 4 and 5 map to state 2.
         */
        const val WATCH_HIS_SAVE = 1  //1观看历史(语音)
        const val WATCH_HIS_COURSE = 2  //2观看历史课程
        const val COLLECTED_SAVE = 3  //3收藏语料
        const val COLLECTED_COURSE = 4  //4收藏课程
        const val HAS_BUY_COURSE = 5  //5我已购买的课程
        const val HAS_BUY_VOICE = 6  //6我已购买的语音

        /**
         * Stores the type under the "type" key, which is where type reads it from.
         */
        fun newInstance(type: Int): MineGridFragment {
            val fragment = MineGridFragment()
            fragment.arguments = bundleOf("type" to type)
            return fragment
        }
    }

}
