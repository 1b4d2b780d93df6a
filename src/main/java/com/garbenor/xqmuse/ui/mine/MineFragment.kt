/*
 * Shows the current user's profile, membership and listening stats, and links to the account
 * screens. onFirstVisibleToUser registers with EventBus, wires the click listeners once and makes
 * the first fetch. onResume and EmptyEvent codes 1 and 3 call refresh. refresh fetches again while
 * a token is stored and otherwise resets every field to a logged-out state. The fetched MineInfo
 * comes back through MineUserInfoSubscriber, which writes userInfo and the profile views.
 */
package com.garbenor.xqmuse.ui.mine

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.MineInfo
import com.garbenor.xqmuse.ui.course.MyCourseActivity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.support.v4.startActivity

/**
 * 我的
 */
class MineFragment : BaseFragment() {
    /**
     * Written by MineUserInfoSubscriber and cleared by showLoggedOut. While it is null, the wallet
     * click passes a null userId and settings gets a null data extra.
     */
    var userInfo: MineInfo? = null

    override fun contentViewId(): Int = R.layout.fragment_mine

    override fun onFirstVisibleToUser() {
        EventBus.getDefault().register(this)
        iv_avatar.setOnClickListener { startActivity<UserInfoActivity>() }
        tv_name.setOnClickListener { startActivity<UserInfoActivity>() }
        // userInfo is read at click time, so settings sees the most recently loaded profile.
        tv_setting.setOnClickListener { startActivity<SettingActivity>("data" to userInfo) }
        bg_vip.setOnClickListener { startActivity<VipActivity>() }
        iv_vip.setOnClickListener { startActivity<LevelActivity>() }
        tv_level.setOnClickListener { startActivity<LevelActivity>() }
        tv_wallet.setOnClickListener { startActivity<WalletActivity>("userId" to userInfo?.id) }
        tv_history.setOnClickListener { startActivity<WatchHisActivity>("type" to WatchHisActivity.WATCH_HIS) }
        tv_collect.setOnClickListener { startActivity<WatchHisActivity>("type" to WatchHisActivity.COLLECTED) }
        tv_bought.setOnClickListener { startActivity<WatchHisActivity>("type" to WatchHisActivity.HAS_BUY) }
        tv_course.setOnClickListener { startActivity<MyCourseActivity>() }
        tv_msg.setOnClickListener { startActivity<MsgActivity>() }
        tv_service.setOnClickListener { startActivity<ServiceActivity>() }
        tv_identity.setOnClickListener { startActivity<UserIdentityActivity>() }
        showUserInfo()
    }

    fun showUserInfo() {
        // This fragment is passed as the fragment, the request helper and the MineFragment.
        HttpManager.getUserInfo()
            .defaultScheduler()
            .subscribe(MineUserInfoSubscriber(this, false, this, this))
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun refresh() {
        // onResume and events can arrive while no view exists, and both branches below write
        // straight into views.
        if (view == null) return
        if (!SPUtils.instance().getString("token").isNullOrEmpty()) showUserInfo() else showLoggedOut()
    }

    /**
     * 未登录：不再显示上一个用户的资料
     */
    private fun showLoggedOut() {
        // userInfo is cleared as well, so the settings and wallet clicks stop passing the previous
        // user's data.
        userInfo = null
        // The cast picks the String overload of setImageURI, so the plain null is not ambiguous
        // against the Uri overload.
        iv_avatar.setImageURI(null as String?)
        tv_name.text = "未登录"
        tv_phone.text = ""
        iv_vip.setImageDrawable(null)
        bg_vip.backgroundResource = R.mipmap.no_vip
        tv_vip.text = "你还未开通会员服务"
        tv_describe.text = "升级为会员，解锁会员专属体验"
        tv_day.text = "0"
        tv_continue.text = "0"
        tv_today.text = "0"
    }

    @Subscribe
    fun onEvent(e: EmptyEvent) {
        // 1 登录状态改变，3 能量/会员变化
        if (e.code == 1 || e.code == 3) refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onFirstVisibleToUser.
        EventBus.getDefault().unregister(this)
    }
}
