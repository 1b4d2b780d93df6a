/*
 * Hosts the five bottom tabs and coordinates app-wide state through EventBus events: background
 * music, onboarding audio, the timed healing session and login. On creation it loads the privacy
 * text, the ad, the background music and, on a first launch, the guide audio. It then either
 * starts the login flow or submits answers saved earlier. Session playback lives in
 * ThinkAudioService's static fields. This class starts and stops that service, counts played
 * seconds with a one-second polling task, arms an end timer and saves the viewing record when the
 * session ends. Login runs through one-tap login, WeChat authorisation via UMShareAPI, or an
 * activity result that carries a token.
 */
package com.garbenor.xqmuse

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import androidx.fragment.app.Fragment
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.ui.login.wxLoginRequest
import com.garbenor.xqmuse.network.entity.H5Bean
import com.garbenor.xqmuse.network.entity.MineInfo
import com.garbenor.xqmuse.network.entity.req.ReqAnswer
import com.garbenor.xqmuse.ui.course.CourseFragment
import com.garbenor.xqmuse.ui.discovery.DiscoveryFragment
import com.garbenor.xqmuse.ui.guide.GuideActivity
import com.garbenor.xqmuse.ui.home.HomeFragment
import com.garbenor.xqmuse.ui.mine.MineFragment
import com.garbenor.xqmuse.ui.tree.TreeFragment
import com.garbenor.xqmuse.utils.AudioUtils
import com.garbenor.xqmuse.utils.event.EmptyEvent
import com.garbenor.xqmuse.utils.event.IntEvent
import com.github.zackratos.ultimatebar.UltimateBar
import com.google.gson.Gson
import com.lzf.easyfloat.EasyFloat
import com.netease.nis.quicklogin.QuickLogin
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.layout_main_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import xyz.doikki.videoplayer.player.VideoView
import java.util.concurrent.atomic.AtomicReference

class MainActivity : BaseActivity(), UMAuthListener {

    /**
     * The order matters: other code casts index 0 to HomeFragment and index 1 to CourseFragment.
     */
    val fragments = arrayListOf<Fragment>(HomeFragment(), CourseFragment(), DiscoveryFragment(), TreeFragment(), MineFragment())
    private val titles = arrayListOf("首页", "课程", "疗愈馆", "能量树", "我的")
    /**
     * Indexes must line up with fragments and titles, because MainTabEntity reads all three lists
     * by tab position.
     */
    private val iconUnchecked = arrayListOf(android.R.drawable.ic_menu_today, android.R.drawable.ic_menu_agenda,
            android.R.drawable.ic_menu_compass, android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_myplaces)
    private val iconChecked = iconUnchecked
    private val tabEntities = ArrayList<CustomTabEntity>()

    //首页背景音乐
    var bgPlayer: AudioUtils? = null
    //新手引导音乐
    var guidePlayer: AudioUtils? = null
    /**
     * Cached URL of the onboarding audio; null means it has not been fetched, which makes event 30
     * request it.
     */
    var guideAudio: String? = null
    /**
     * True between events 30 and 31; while it is set, events 21 and 26 do not resume background
     * music.
     */
    var inGuide = false

    /**
     * Invite code taken from the launch intent's code extra and sent with one-tap login.
     */
    var inviteUserId = ""
    var oneLoginToken = ""
    var privacy = ""
    /**
     * WeChat openid from the last authorisation callback, or null.
     */
    var openid: String? = null

    /**
     * Lazy values read the intent on first access and keep that value; a later intent set in
     * onNewIntent does not change them.
     */
    private val isShowLogin by lazy { intent.getBooleanExtra("isShowLogin", false) }
    private val isFirst by lazy { intent.getBooleanExtra("isFirst", false) }

    private var teacherVideoView: VideoView? = null

    //本次疗愈已播放秒数，每秒向服务要一次播放位置
    private var thinkSeconds = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself every second until it is removed. Only seconds where
     * ThinkAudioService.playing is true are counted, so paused time adds nothing. For example, 90
     * ticks with 30 of them paused gives thinkSeconds 60.
     */
    private val pollTask = object : Runnable {
        override fun run() {
            if (ThinkAudioService.playing) {
                thinkSeconds++
                EventBus.getDefault().post(EmptyEvent(37))
            }
            // Posting itself again inside run keeps the loop going; event 25 removes any pending
            // copy first, so only one loop runs.
            handler.postDelayed(this, 1000L)
        }
    }
    /**
     * Timer for a scheduled session end; event 23 cancels and replaces it, and ending the session
     * cancels it.
     */
    private var finishTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_main_activity)
        UltimateBar.with(this).statusDark(true).create().immersionBar()
        // Registered here and unregistered in onDestroy; the @Subscribe methods below depend on
        // this.
        EventBus.getDefault().register(this)
        bgPlayer = AudioUtils()
        guidePlayer = AudioUtils()
        inviteUserId = intent.getStringExtra("code") ?: ""
        // The H5 content requested with 2 is kept in privacy, or an empty string when the body has
        // none.
        HttpManager.getH5(2).defaultScheduler().subscribe(object : ResultDataSubscriber<H5Bean>(this) {
            override fun onSuccess(msg: String?, data: H5Bean?) {
                privacy = data?.content ?: ""
                dismissDialog()
            }

            override fun isShowToast() = false
        })
        initView()
        initClick()
    }

    /**
     * setIntent keeps getIntent current, but the lazy flags were already read, so a new intent
     * asking for login starts the login flow directly here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent?.getBooleanExtra("isShowLogin", false) == true) {
            checkPermisson()
        }
    }

    private fun initView() {
        HttpManager.getAdInfo().defaultScheduler().subscribe(AdInfoSubscriber(this, false, this, this))
        initTab()
        startBgm()
        // On a first launch the guide audio request starts before GuideActivity opens, so the
        // audio may already be cached when event 30 arrives.
        if (isFirst) {
            startGuide()
            startActivity<GuideActivity>()
        }
        // At launch, login and answer upload are exclusive: saved answers are only submitted when
        // the login flow is not being started.
        if (isShowLogin) {
            checkPermisson()
        } else {
            checkAnswer()
        }
    }

    private fun initTab() {
        // One entity per fragment, and each entity reads the shared lists at its own index.
        fragments.forEachIndexed { i, _ ->
            tabEntities.add(MainTabEntity(i, fragments, iconUnchecked, iconChecked, titles))
        }
        tab_layout.setTabData(tabEntities)
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                showFragment(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        showFragment(0)
    }

    /**
     * Hides every added fragment, then shows the target, or adds it on first use. Fragments are
     * therefore created lazily and keep their state across tab switches. Leaving tab 1 pauses the
     * teacher video.
     */
    private fun showFragment(position: Int) {
        tab_layout.currentTab = position
        if (position != 1) teacherVideoView?.pause()
        val transaction = supportFragmentManager.beginTransaction()
        fragments.filter { it.isAdded }.forEach { transaction.hide(it) }
        if (fragments[position].isAdded) {
            transaction.show(fragments[position])
        } else {
            transaction.add(R.id.fl_content, fragments[position])
        }
        // Allowing state loss means tab switches triggered by events 4 and 5 do not throw after
        // the activity has saved its state.
        transaction.commitAllowingStateLoss()
    }

    private fun initClick() {
        iv_stop.setOnClickListener {
            // Ending needs confirmation; only the OK button posts the end event.
            TipDialog.show(supportFragmentManager, "确定结束本次疗愈吗？", EndThinkCallback())
        }
    }

    private fun showFloater() {
        // Shows the in-page playing bar and a floating view tagged think; event 26 hides the bar
        // and dismisses the floating view by that tag.
        ll_playing.visibility = android.view.View.VISIBLE
        EasyFloat.with(this)
                .setTag("think")
                .setLayout(R.layout.layout_main_floater, FloaterViewInit)
                .setGravity(Gravity.END or Gravity.BOTTOM, 0, -300)
                .registerCallbacks(FloaterCallbacks)
                .show()
    }

    private fun startBgm() {
        HttpManager.getHomeBackgroundMusicByUserId().defaultScheduler()
                .subscribe(BgmSubscriber(this, false, this, this))
    }

    private fun startGuide() {
        HttpManager.getPlan().defaultScheduler()
                .subscribe(GuideAudioSubscriber(this, false, this, this))
    }

    /**
     * 未登录时填写的私人定制，登录后提交
     */
    private fun checkAnswer() {
        // Answers are stored as JSON under answers and are sent only once a token exists;
        // SaveAnswersSubscriber handles the reply.
        val answers = SPUtils.instance().getString("answers")
        if (!answers.isNullOrEmpty() && !SPUtils.instance().getString("token").isNullOrEmpty()) {
            HttpManager.saveUserAnswers(Gson().fromJson(answers, ReqAnswer::class.java)).defaultScheduler()
                    .subscribe(SaveAnswersSubscriber(this, false, this, this))
        }
    }

    /**
     * 会员支付后回到app查询支付结果
     */
    private fun checkPayState() {
        // The order id and price are wrapped in AtomicReference holders and passed to the
        // subscriber; nothing is requested when no orderId is saved.
        val orderId = AtomicReference<String?>(SPUtils.instance().getString("orderId"))
        val currentPrice = AtomicReference<Int?>(SPUtils.instance().getInt("currentPrice"))
        if (!orderId.get().isNullOrEmpty()) {
            HttpManager.getUserInfo().defaultScheduler()
                    .subscribe(MainActivityCheckPayStateInlinedRequestClosure(this, false, this, this, orderId, currentPrice))
        }
    }

    private fun checkPermisson() {
        val rxPermissions = RxPermissions(this)
        // If READ_PHONE_STATE is already granted, number prefetching starts at once; otherwise a
        // tip explains why the permission is needed and PhoneStatePermissionCallback handles the
        // buttons.
        if (rxPermissions.isGranted("android.permission.READ_PHONE_STATE")) {
            preLogin()
        } else {
            TipDialog.show(supportFragmentManager, "一键登录需要获取手机状态权限，用于识别本机号码", PhoneStatePermissionCallback(this, rxPermissions), "去授权", "跳过")
        }
    }

    private fun saveThinkRecord(seconds: Int) {
        // Requires ThinkAudioService.voice to be non-null; event 26 checks this before calling.
        HttpManager.saveViewingHistory(ThinkAudioService.voice!!.id, seconds).defaultScheduler()
                .subscribe(ThinkRecordSubscriber(this, false, this, seconds, seconds))
    }

    fun preLogin() {
        QuickLogin.getInstance().prefetchMobileNumber(PrefetchMobileListener(this))
    }

    fun openAuth() {
        // OnePassTokenListener sends the token to the server and calls loginSuccess on success.
        QuickLogin.getInstance().onePass(OnePassTokenListener(this))
    }

    fun thirdAuth() {
        // Asks the share SDK to authorise before it fetches WeChat user info; the result comes
        // back to this activity's onComplete, onError or onCancel.
        val shareConfig = UMShareConfig()
        shareConfig.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(shareConfig)
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this)
    }

    fun loginSuccess(token: String) {
        // The token is saved before event 1 is posted, because the handler reads it back to decide
        // whether to save the user id and the answers.
        SPUtils.instance().put("token", token).apply()
        EventBus.getDefault().post(EmptyEvent(1))
    }

    fun loginFailed(msg: String) {
        TipDialog.show(supportFragmentManager, msg, LoginFailedTipCallback())
    }

    fun setTeacherVideoView(v: VideoView) {
        teacherVideoView = v
    }

    /**
     * 登录后保存用户id
     */
    private fun saveUserId() {
        HttpManager.getUserInfo().defaultScheduler().subscribe(object : ResultDataSubscriber<MineInfo>(this) {
            override fun onSuccess(msg: String?, data: MineInfo?) {
                // A missing or non-numeric id is stored as 0.
                SPUtils.instance().put("userId", data?.id?.toIntOrNull() ?: 0).apply()
                dismissDialog()
            }

            override fun isShowToast() = false
        })
    }

    override fun onComplete(platform: SHARE_MEDIA?, action: Int, map: MutableMap<String, String>?) {
        // The openid is kept on the activity, then the same map is used to build the WeChat login
        // request.
        openid = map?.get("openid")
        wxLoginRequest(map).defaultScheduler()
                .subscribe(WxLoginSubscriber(this, true, this, this))
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
        // Falls back to a fixed message when the throwable has no message.
        loginFailed(t?.message ?: "微信授权失败")
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
    }

    override fun onStart(platform: SHARE_MEDIA?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request 200 carries the token; a missing token is stored as an empty
        // string, which event 1 treats as logged out.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            loginSuccess(data?.getStringExtra("token") ?: "")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, for example after returning from payment, and does nothing when no
        // orderId is saved.
        checkPayState()
        if (XQApplication.finishAnswer) checkAnswer()
        (fragments[0] as HomeFragment).refreshDataByResume()
        // CourseFragment is refreshed only once its view exists, because it is added lazily on
        // first selection.
        if (fragments[1].view != null) (fragments[1] as CourseFragment).refreshDataByResume()
    }

    override fun onPause() {
        super.onPause()
        teacherVideoView?.pause()
    }

    @Subscribe
    fun onEvent(e: EmptyEvent) {
        // Event codes are plain ints shared across the app; codes not listed here are ignored.
        when (e.code) {
            1 -> {//登录状态改变
                // Event 1 follows any token change; the user id and answers are synced only when a
                // token is present, while the home tab refreshes either way.
                if (!SPUtils.instance().getString("token").isNullOrEmpty()) {
                    saveUserId()
                    checkAnswer()
                }
                (fragments[0] as HomeFragment).refreshData()
            }
            4 -> showFragment(0)
            5 -> showFragment(1)
            8 -> startBgm()
            // Background music resumes only when no session is playing and the guide is not open.
            21 -> if (!ThinkAudioService.playing && !inGuide) bgPlayer?.resume()
            22 -> bgPlayer?.pause()
            23 -> {//定时结束疗愈
                finishTimer?.cancel()
                // Arms a timer for the time left until finishTime. For example, a finishTime 10
                // minutes ahead gives a 600000 ms countdown that posts event 26. A finishTime
                // already in the past only cancels the old timer.
                if (ThinkAudioService.finishTime > System.currentTimeMillis()) finishTimer = object : CountDownTimer(ThinkAudioService.finishTime - System.currentTimeMillis(), 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        EventBus.getDefault().post(EmptyEvent(26))
                    }
                }.start()
            }
            24 -> {//暂停/继续
                // Toggling the shared flag also stops or restarts the second counting in pollTask;
                // event 34 is posted after resuming and 33 after pausing.
                ThinkAudioService.playing = !ThinkAudioService.playing
                EventBus.getDefault().post(EmptyEvent(if (ThinkAudioService.playing) 34 else 33))
                (fragments[0] as HomeFragment).refreshTodayPlayingState()
            }
            // Starts only once a voice is set. Index and the first segment length from
            // meditationSecondList (0 when absent) are set before the service starts.
            25 -> ThinkAudioService.voice?.let {//开始疗愈
                ThinkAudioService.index = 0
                ThinkAudioService.currentDuration = it.meditationSecondList?.getOrNull(0) ?: 0
                EventBus.getDefault().post(EmptyEvent(28))
                ThinkAudioService.playing = true
                startService(Intent(this, ThinkAudioService::class.java))
                bgPlayer?.pause()
                showFloater()
                // Resets the counter and restarts a single polling loop with a one-second delay.
                thinkSeconds = 0
                handler.removeCallbacks(pollTask)
                handler.postDelayed(pollTask, 1000L)
                (fragments[0] as HomeFragment).refreshTodayPlayingState()
            }
            26 -> {//结束疗愈
                // Playback and counting stop first, then the record is saved with the count, then
                // voice and the counter are cleared; saveThinkRecord reads voice, so this order
                // matters.
                ThinkAudioService.playing = false
                stopService(Intent(this, ThinkAudioService::class.java))
                handler.removeCallbacks(pollTask)
                finishTimer?.cancel()
                ThinkAudioService.finishTime = 0
                // Nothing is saved for a session that never counted a second.
                if (ThinkAudioService.voice != null && thinkSeconds > 0) saveThinkRecord(thinkSeconds)
                ThinkAudioService.voice = null
                thinkSeconds = 0
                ll_playing.visibility = android.view.View.GONE
                EasyFloat.dismiss("think")
                if (!inGuide) bgPlayer?.resume()
                (fragments[0] as HomeFragment).refreshTodayPlayingState()
            }
            30 -> {//进入新手引导
                inGuide = true
                bgPlayer?.pause()
                // On the first entry without cached audio it fetches the audio;
                // GuideAudioSubscriber then plays it, because inGuide is already true.
                if (guideAudio == null) {
                    startGuide()
                } else {
                    guidePlayer?.setVolume(0.6f)
                    guidePlayer?.loopPlayMusic(this, guideAudio)
                }
            }
            31 -> {//离开新手引导
                inGuide = false
                // Background music resumes only if no session started in the meantime.
                guidePlayer?.stopPlayMusic(false)
                if (!ThinkAudioService.playing) bgPlayer?.resume()
            }
            32 -> (fragments[0] as HomeFragment).getPrivacy()
            38 -> checkPermisson()
        }
    }

    @Subscribe
    fun onIntEvent(e: IntEvent) {
        // Event 17 carries seconds and is re-posted as event 36 in milliseconds, so 75 becomes
        // 75000; playback is then marked as running.
        if (e.code == 17) {//拖动进度后从该位置继续
            EventBus.getDefault().post(IntEvent(36, e.i * 1000))
            ThinkAudioService.playing = true
            EventBus.getDefault().post(EmptyEvent(34))
        }
    }

    override fun onDestroy() {
        // Stops receiving events, removes the polling loop and the timer, then stops both players
        // before the base destroy.
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(pollTask)
        finishTimer?.cancel()
        bgPlayer?.stopPlayMusic(false)
        guidePlayer?.stopPlayMusic(false)
        super.onDestroy()
    }
}
