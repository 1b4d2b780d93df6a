/*
 * Shows a two-column, paged grid of places loaded from the server, optionally filtered by a search
 * string and the coordinates stored in XQApplication. On first visibility the fragment wires the
 * list, pull-to-refresh and load-more listeners, then checkLocation decides whether to ask for
 * location permission, take a one-shot location fix, or load straight away. Most of these paths
 * end in refreshLayout.autoRefresh, which fires the refresh listener and so getData. The page
 * counter and the list are shared between the listeners and getData's callbacks: page 1 replaces
 * the list and later pages append to it. An EventBus subscription lets other code request a
 * refresh.
 */
package com.garbenor.xqmuse.ui.discovery

import android.Manifest
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.XQApplication
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.Place
import com.garbenor.xqmuse.network.entity.PlaceListBean
import com.garbenor.xqmuse.ui.discovery.adapter.PlaceAdapter
import com.garbenor.xqmuse.utils.event.EmptyEvent
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_discovery.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class DiscoveryFragment : BaseFragment() {

    /**
     * The adapter holds this same list instance, so every change here must be followed by a notify
     * call.
     */
    private val list = arrayListOf<Place>()
    private val adapter = PlaceAdapter(list)
    /**
     * Load-more raises this before requesting, and a failed load-more lowers it again, so a failed
     * page 3 leaves it at 2 for the next try.
     */
    private var page = 1

    var search: String? = null
    override fun onFirstVisibleToUser() {
        EventBus.getDefault().register(this)
        rv_list.layoutManager = GridLayoutManager(requireContext(), 2)
        rv_list.adapter = adapter
        adapter.setOnItemClickListener { _, i ->
            requireActivity().startActivity<PlaceDetailActivity>("id" to list[i].id)
        }
        refreshLayout.setOnRefreshListener {
            val s = et_search.text.toString()
            // A blank search field is stored as null rather than as an empty string.
            search = if (s.isNotEmpty()) s else null
            page = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            getData()
        }
        et_search.setOnClickListener {
            requireActivity().startActivity<SearchPlaceActivity>()
        }
        checkLocation()
    }

    private fun checkLocation() {
        val permissions = RxPermissions(requireActivity())
        if (permissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            //已有定位权限
            requestLocation()
            return
        }
        // Once the refusal flag is saved, the explanation dialog is not shown again and the list
        // loads without requesting a location fix.
        if (SPUtils.instance().getBoolean("LOCATION_REFUSED")) {
            //拒绝过定位权限申请
            refreshLayout.autoRefresh()
            return
        }
        TipDialog.show(
            childFragmentManager,
            "为了展示您附近的疗愈馆，我们需要获取该设备的位置权限",
            object : TipDialog.OnClickCallback {
                override fun onOk() {
                    val disposable = permissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe { b ->
                            if (b) {
                                requestLocation()
                            } else {
                                // Refusing the system prompt and cancelling the dialog both save
                                // the same flag.
                                SPUtils.instance().put("LOCATION_REFUSED", true).apply()
                                refreshLayout.autoRefresh()
                            }
                        }
                    // The subscription is tracked in compositeDisposable.
                    compositeDisposable.add(disposable)
                }

                override fun onCancel() {
                    SPUtils.instance().put("LOCATION_REFUSED", true).apply()
                    refreshLayout.autoRefresh()
                }
            },
            "去授权",
            "取消"
        )
    }

    //请求定位信息
    internal fun requestLocation() {
        Toast.makeText(requireActivity(), "定位中...", Toast.LENGTH_SHORT).show()
        // If the client constructor throws, client stays null and every safe call below is
        // skipped.
        val client: AMapLocationClient? = try {
            AMapLocationClient(requireActivity())
        } catch (e: Exception) {
            null
        }
        client?.setLocationListener {
            // Coordinates are stored only on error code 0; otherwise any earlier values stay and
            // the list still refreshes.
            if (it.errorCode == 0) {
                XQApplication.lat = it.latitude
                XQApplication.lon = it.longitude
            }
            refreshLayout.autoRefresh()
        }


        val option = AMapLocationClientOption()
        option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        // Asks for a single location fix rather than continuous updates.
        option.isOnceLocation = true
        client?.setLocationOption(option)
        client?.stopLocation()
        client?.startLocation()

    }


    private fun getData() {
        HttpManager.getMeditationPage(page, search, XQApplication.lat, XQApplication.lon)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<PlaceListBean>(this@DiscoveryFragment) {
                override fun isShowToast(): Boolean = true
                override fun onSuccess(msg: String?, data: PlaceListBean?) {
                    dismissDialog()
                    if (page == 1) {
                        list.clear()
                    }
                    list.addAll(data?.list ?: arrayListOf())
                    adapter.notifyDataSetChanged()
                    // An empty list ends with no more data for refresh, while a non-empty list
                    // whose new page is empty ends load-more, e.g. page 3 returning nothing with
                    // 20 items shown. A null page list skips both checks and finishes normally.
                    if (list.isEmpty()) {
                        refreshLayout.finishRefreshWithNoMoreData()
                    } else if (data?.list?.isEmpty() == true) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        if (page == 1) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                }

                override fun onError(code: Int, msg: String) {
                    // For these two codes the base error handling is skipped; the saved token and
                    // userId are removed and MainActivity opens with isShowLogin set.
                    if (code == 401 || code == 501) {
                        if (page == 1) {
                            refreshLayout.finishRefresh(false)
                        } else {
                            refreshLayout.finishLoadMore(false)
                            page--
                        }
                        SPUtils.instance().remove("token").remove("userId").apply()
                        requireActivity().startActivity<MainActivity>("isShowLogin" to true)
                    } else {
                        super.onError(code, msg)
                        if (page == 1) {
                            refreshLayout.finishRefresh(false)
                        } else {
                            refreshLayout.finishLoadMore(false)
                            page--
                        }
                    }
                    // The dialog is dismissed in both branches.
                    dismissDialog()
                }
            })
    }

    @Subscribe
    fun refresh(e: EmptyEvent) {
        // Only events with this code trigger a refresh; all other EmptyEvent codes are ignored.
        if (e.code == 13)
            refreshLayout.autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call made in onFirstVisibleToUser.
        EventBus.getDefault().unregister(this)
    }

    override fun contentViewId(): Int = R.layout.fragment_discovery
}
