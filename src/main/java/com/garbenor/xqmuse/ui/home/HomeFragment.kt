/*
 * Hosts the home screen: a four-column top category grid, a banner of personal plan items and a
 * vertical list of home rows, drawn over a looping video or image background. Subscribers clear
 * and refill the list fields behind each adapter, then notify it. Views are wired once in
 * onFirstVisibleToUser before the first requests fire. refreshData and refreshDataByResume issue
 * the requests again later. The background player follows the fragment's pause, resume and view
 * destruction.
 */
package com.garbenor.xqmuse.ui.home

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.visible
import com.google.android.exoplayer2.upstream.DataSpec
import com.youth.banner.Banner
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource.RawResourceDataSourceException
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ThinkAudioService
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.CommonItemBean
import com.garbenor.xqmuse.network.entity.HomeItem
import com.garbenor.xqmuse.network.entity.HomeListBean
import com.garbenor.xqmuse.network.entity.Menu
import com.garbenor.xqmuse.ui.BGMSettingActivity
import com.garbenor.xqmuse.ui.guide.GuideActivity
import com.garbenor.xqmuse.ui.home.adapter.HomeAdapter
import com.garbenor.xqmuse.ui.home.adapter.HomeBannerAdapter
import com.garbenor.xqmuse.ui.home.adapter.TopMenuAdapter
import com.garbenor.xqmuse.ui.login.LoginActivity
import com.garbenor.xqmuse.utils.cache.ProxyVideoCacheManager
import com.garbenor.xqmuse.utils.event.EmptyEvent
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class HomeFragment : BaseFragment() {
    internal var today: HomeItem? = null
    internal val topMenu = ArrayList<Menu>()
    internal val topMenuAdapter = TopMenuAdapter(topMenu)

    internal val privacy = ArrayList<CommonItemBean>()
    /**
     * Lazy because requireContext throws until the fragment is attached, and a plain field
     * initializer would run at construction, before attach.
     */
    internal val privacyAdapter by lazy {
        HomeBannerAdapter(
            privacy,
            requireContext()
        )
    }

    internal val list = ArrayList<HomeListBean>()
    /**
     * Both ListSubscriber and BottomMenuSubscriber edit this list and then notify this adapter.
     * Row 1 may be an empty HomeListBean placeholder inserted for the menus.
     */
    internal val adapter = HomeAdapter(list)

    override fun contentViewId(): Int = R.layout.fragment_home

    override fun onFirstVisibleToUser() {

        rv_menu.layoutManager = GridLayoutManager(requireContext(), 4)
        rv_menu.adapter = topMenuAdapter

        (banner_privacy as Banner<CommonItemBean, HomeBannerAdapter>).setAdapter(privacyAdapter)

        rv_list.layoutManager = LinearLayoutManager(requireContext())
        rv_list.adapter = adapter
        adapter.callback = MeditationDetailCallback(this)

        // These requests can complete in any order. BottomMenuSubscriber and ListSubscriber each
        // check for the other's data, so the menu placeholder row is added once both have arrived.
        getTopMenu()
        getToday()
        getPrivacy()
        getList()
        getBottomMenu()
        initClick()
    }

    fun refreshData() {
        getToday()
        getPrivacy()
        getList()
        // Unlike refreshDataByResume, this skips both menu requests, so ListSubscriber inserts the
        // placeholder only if the menus from an earlier load are still in the adapter.
        EventBus.getDefault().post(EmptyEvent(8))
    }

    fun refreshDataByResume(){
        // An empty list means the first load has not filled the rows yet, so a resume before then
        // issues no requests.
        if(list.isNotEmpty()){
            getTopMenu()
            getToday()
            getPrivacy()
            getList()
            getBottomMenu()
        }
    }

    private fun initClick() {
        iv_search.setOnClickListener { startActivity<SearchActivity>() }
        iv_privacy.setOnClickListener { startActivity<GuideActivity>() }
        tv_3.setOnClickListener(BeginnerGuideListener(this))
        iv_daily_empty.setOnClickListener {
            toast("平台暂未设置今日疗愈")
        }
        iv_voice.setOnClickListener { startActivity<BGMSettingActivity>() }
        topMenuAdapter.setOnItemClickListener { view, i ->
            startActivity<TypeVoiceActivity>(
                "title" to topMenu[i].categoryName,
                "id" to topMenu[i].id
            )
        }
        iv_today.setOnClickListener(TodayClickListener(this))
        (banner_privacy as Banner<Any, *>).setOnBannerListener(PlanBannerListener(this))
        iv_pri_empty.setOnClickListener { startActivity<LoginActivity>() }
    }

    fun changeBg(bg: String, video: String) {
        // Priority is video, then bg image, then the bundled raw default_bg video; for example,
        // changeBg("x.jpg", "") shows the image and hides the player.
        if (video.isNotEmpty()) {
            iv_home.invisible()
            player.visible()
            // Releasing first stops whatever source was playing before the new URL is set.
            player.release()
            val proxyUrl = ProxyVideoCacheManager.getProxy(context).getProxyUrl(video)
            player.setUrl(proxyUrl)
            player.setLooping(true)
            player.start()
        } else if (bg.isNotEmpty()) {
            iv_home.setImageURI(bg)
            player.release()
            player.gone()
            iv_home.visible()

        } else {
            iv_home.invisible()
            player.visible()
            player.release()
            val uri = RawResourceDataSource.buildRawResourceUri(R.raw.default_bg)
            val dataSpec = DataSpec(uri)
            val resourceDataSource = RawResourceDataSource(requireContext())
            try {
                // Opening the data source sets its uri, which is handed to the player as a string.
                // The source is closed right after because only that uri is needed.
                resourceDataSource.open(dataSpec)
            } catch (e: RawResourceDataSourceException) {
                e.printStackTrace()
            }
            player.setUrl(resourceDataSource.uri.toString())
            resourceDataSource.close()
            player.setLooping(true)
            player.start()
        }
    }

    private fun getTopMenu() {
        // The fragment is passed three times, as BaseFragment, RequestHelper and HomeFragment;
        // type 1 categories go to TopMenuSubscriber.
        HttpManager.getCategoryListByType(1)
            .defaultScheduler()
            .subscribe(TopMenuSubscriber(this, true, this, this))
    }

    private fun getBottomMenu() {
        // Type 2 categories go to BottomMenuSubscriber, which fills the adapter's menus.
        HttpManager.getCategoryListByType(2)
            .defaultScheduler()
            .subscribe(BottomMenuSubscriber(this, true, this, this))
    }

    fun getToday() {
        HttpManager.getTodayMeditation()
            .defaultScheduler()
            .subscribe(TodaySubscriber(this, true, this, this))
    }

    fun refreshTodayPlayingState() {
        // Shows the pause icon when the service's current voice id matches today's meditationId
        // and playback is on; any other state shows the play icon.
        if (ThinkAudioService.voice?.id == today?.meditationId && ThinkAudioService.playing) {
            iv_play_today.setImageResource(R.mipmap.player_pause)
        } else {
            iv_play_today.setImageResource(R.mipmap.play)
        }
    }

    fun getPrivacy() {
        HttpManager.getPersonalityPlan()
            .defaultScheduler()
            .subscribe(PlanSubscriber(this, true, this, this))
    }

    private fun getList() {
        HttpManager.getMeditationAndCateList()
            .defaultScheduler()
            .subscribe(ListSubscriber(this, true, this, this))
    }

    override fun onPause() {
        super.onPause()
        // Safe calls because the synthetic view lookup may return null when the view is not
        // created or already destroyed.
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        player?.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        player?.release()
    }
}
