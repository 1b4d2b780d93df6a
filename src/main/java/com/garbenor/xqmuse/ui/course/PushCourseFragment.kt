/*
 * Shows the recommended-course screen: a banner carousel, a four-column category menu and a
 * two-column paginated course grid inside a SmartRefreshLayout. Its lists and adapters are state
 * shared with the PushCourse*Subscriber classes, which fill them when HttpManager requests finish.
 * page is the cursor those subscribers read to choose between refresh and load-more handling.
 * Views are wired and the first requests fire in onFirstVisibleToUser, so the lists stay empty
 * until then. Tapping a banner or a course first fetches that course's details, then navigates.
 */
package com.garbenor.xqmuse.ui.course

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.Banner
import com.garbenor.xqmuse.network.entity.CourseBean
import com.garbenor.xqmuse.network.entity.CourseType
import com.garbenor.xqmuse.ui.course.adapter.CourseBannerAdapter
import com.garbenor.xqmuse.ui.course.adapter.CourseGridAdapter
import com.garbenor.xqmuse.ui.course.adapter.CourseTypeAdapter
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.Banner as BannerView

import org.jetbrains.anko.startActivity

/**
 *  @Description:     推课
 */
class PushCourseFragment : BaseFragment() {
    val bannerImg = arrayListOf<Banner>()

    /**
     * Lazy because requireContext() only works once the fragment is attached.
     */
    internal val bannerAdapter: CourseBannerAdapter by lazy { CourseBannerAdapter(bannerImg, requireContext()) }
    internal val topMenu: ArrayList<CourseType> = arrayListOf()
    internal val topMenuAdapter = CourseTypeAdapter(topMenu)
    internal val list = arrayListOf<CourseBean>()
    internal val adapter = CourseGridAdapter(list)
    /**
     * One-based page for queryCourseList: set to 1 on refresh, raised by load-more, and lowered
     * again by PushCourseDataSubscriber when a later page fails.
     */
    internal var page = 1
    override fun contentViewId(): Int {
        return R.layout.fragment_push
    }

    override fun onFirstVisibleToUser() {
        requireView().findViewById<BannerView<Banner, CourseBannerAdapter>>(R.id.banner).setAdapter(bannerAdapter)
        requireView().findViewById<BannerView<Banner, CourseBannerAdapter>>(R.id.banner).setIndicator(CircleIndicator(requireContext()))
        requireView().findViewById<RecyclerView>(R.id.rv_menu).layoutManager = GridLayoutManager(requireContext(), 4)
        requireView().findViewById<RecyclerView>(R.id.rv_menu).adapter = topMenuAdapter
        //课程列表
        requireView().findViewById<RecyclerView>(R.id.rv_course).layoutManager = GridLayoutManager(requireContext(), 2)
        requireView().findViewById<RecyclerView>(R.id.rv_course).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Resetting to 1 makes PushCourseDataSubscriber clear the list before adding the fresh
            // page.
            page = 1
            getData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page++
            getData()
        }
        // The three requests run independently and each subscriber updates only its own list, so
        // their results may arrive in any order.
        getBanner()
        getType()
        getData()
        //点击跳转分类课程列表
        topMenuAdapter.setOnItemClickListener { _, i ->
            requireActivity().startActivity<TypeCourserActivity>("types" to topMenu, "index" to i)
        }
        //banner 点击
        requireView().findViewById<BannerView<Banner, CourseBannerAdapter>>(R.id.banner).setOnBannerListener { _, position ->
            val banner = bannerImg[position]
            jumpCourse(banner.courseId)
        }
        //课程列表点击
        adapter.setOnItemClickListener { _, i ->
            jumpCourse(list[i].id)
        }
    }

    //再次刷新
    fun refresh() {
        // Reloads the categories and the first course page; the banner is not requested again
        // here.
        getType()
        page = 1
        getData()
    }

    //课程跳转
    private fun jumpCourse(courseId: String?) {
        // A null or empty id stops here, before any dialog or request.
        courseId ?: return
        if (courseId.isNullOrEmpty()) {
            return
        }
        // The dialog opened here is closed by PushCourseJumpSubscriber on success or error.
        showDialog()
        HttpManager.getPayCourseInfoById(courseId).defaultScheduler().subscribe(
                PushCourseJumpSubscriber(this, true, this, this)
        )
    }

    //获取banner
    private fun getBanner() {
        // The fragment is passed as view host, request helper and data owner alike.
        HttpManager.queryBanner()
                .defaultScheduler().subscribe(
                        PushCourseBannerSubscriber(this, true, this, this)
                )
    }

    //获取顶饰菜单
    private fun getType() {
        HttpManager.getCourseCategoryList().defaultScheduler().subscribe(PushCourseTypeSubscriber(this, true, this, this))
    }

    //获取课程列表
    private fun getData() {
        HttpManager.queryCourseList(page).defaultScheduler().subscribe(PushCourseDataSubscriber(this, true, this, this))
    }

}
