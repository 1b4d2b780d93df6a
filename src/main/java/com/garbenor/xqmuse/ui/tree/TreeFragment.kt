/*
 * Shows the tree screen. Its data is the tree field, fetched through getUserTree and handled by
 * TreeInfoSubscriber. Animations are APNG files that cacheFile downloads once into cacheDir/apng,
 * and the callbacks that display them run on the main thread. After the first load, the tree
 * reloads when the fragment resumes or is shown again, but only while tree is set and a token is
 * stored. A login-change event triggers the same reload.
 */
package com.garbenor.xqmuse.ui.tree

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.utils.SPUtils
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.TreeTipDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.TreeInfo
import com.garbenor.xqmuse.utils.AudioUtils
import com.garbenor.xqmuse.utils.Const
import com.garbenor.xqmuse.utils.event.EmptyEvent
import com.garbenor.xqmuse.utils.extention.clickDelay
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import kotlinx.android.synthetic.main.fragment_tree.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.support.v4.startActivity
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

/**
 * 生命之树
 */
class TreeFragment : BaseFragment() {
    /**
     * Null until set. While null, reload does nothing, showGrowUpDialog returns early, the energy
     * screen gets 0 and showTreeDead uses dead_1.
     */
    var tree: TreeInfo? = null

    /**
     * Bound to the main looper so the download thread can hand results back to the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun contentViewId(): Int = R.layout.fragment_tree

    /**
     * Registering here pairs with the unregister call in onDestroy.
     */
    override fun onFirstVisibleToUser() {
        EventBus.getDefault().register(this)
        tv_rule.setOnClickListener(RuleClick(this))
        // Sign and water use clickDelay instead of a plain listener.
        tv_sign.clickDelay(SignClick(this))
        tv_to_think.setOnClickListener(TaskOneClick)
        tv_to_think_2.setOnClickListener(TaskTwoClick)
        tv_water.clickDelay(WaterAction(this))
        tv_again.setOnClickListener(SowAgainClick(this))
        tv_gift.setOnClickListener { startActivity<GiftActivity>() }
        tv_energy.setOnClickListener { startActivity<PowerActivity>("power" to (tree?.totalEnergyValue ?: 0)) }
        showSunshine()
        getTree()
    }

    override fun onResume() {
        super.onResume()
        // onResume also fires while the fragment is hidden, and a hidden fragment skips the
        // reload.
        if (!isHidden) reload()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) reload()
    }

    /**
     * 再次显示时刷新（第一次由 onFirstVisibleToUser 加载）
     */
    private fun reload() {
        // A null tree means no load has finished yet, and the first load comes from
        // onFirstVisibleToUser.
        if (tree != null && !SPUtils.instance().getString("token").isNullOrEmpty()) getTree()
    }

    fun getTree() {
        HttpManager.getUserTree()
            .defaultScheduler()
            .subscribe(TreeInfoSubscriber(this, true, this, this))
    }

    /**
     * 成长值进度条
     */
    fun showGrowthAnim(from: Int, to: Int) {
        // from and to are heights written to the progress view's layout height, animated over 500
        // ms. Frames stop updating once the view is gone.
        val animator = ValueAnimator.ofInt(from, to)
        animator.duration = 500
        animator.addUpdateListener {
            val view = progress ?: return@addUpdateListener
            view.layoutParams = view.layoutParams.apply { height = it.animatedValue as Int }
        }
        animator.start()
    }

    fun showTreeAnim(apng: String, loop: Boolean) {
        cacheFile(apng, TreeAnimCallback(this, apng, loop))
    }

    fun showTreeDead() {
        // treeDead is used as an image resource, with dead_1 when there is no tree.
        iv_tree.setImageResource(tree?.treeDead ?: R.mipmap.dead_1)
    }

    fun showSunshine() {
        cacheFile(Const.APNG_TREE.SUNSHINE, SunshineCallback(this))
    }

    /**
     * 浇水动画
     */
    fun showWater() {
        cacheFile(Const.APNG_TREE.WATER, object : StringCallback {
            override fun onResult(rst: String) {
                waterAnim()
            }
        })
    }

    private fun waterAnim() {
        // The water file is already cached here, since this runs from the cacheFile callback.
        val apngDrawable = APNGDrawable.fromFile(getCachedFile(Const.APNG_TREE.WATER)?.absolutePath)
        requireActivity().runOnUiThread(WaterAnimRunnable(this, apngDrawable))
    }

    /**
     * 升级弹框，音频播完才能关闭
     */
    fun showGrowUpDialog(level: Int) {
        // The new level is written into tree before showTreeAnim, so TreeAnimCallback sees it when
        // it decides on tv_again.
        val info = tree ?: return
        info.treeLevelType = level
        // Level 1 plays once, and every other level loops.
        showTreeAnim(info.treeApng, level != 1)
        val dialog = TreeTipDialog.show(childFragmentManager, msg = info.levelName)
        val audioUtils = AudioUtils()
        // The dialog can be dismissed only after this audio finishes.
        audioUtils.setOnAudioStatusUpdateListener(GrowUpAudioListener(dialog))
        audioUtils.startPlayMusic(requireContext(), info.levelUpAudio)
    }

    fun getCachedFile(name: String): File? {
        val file = cacheFileOf(name)
        // A file that is not yet cached gives null, not a path that does not exist.
        return if (file.exists()) file else null
    }

    /**
     * Only the text after the last slash is kept, so a name such as a/b/sun.png becomes
     * cacheDir/apng/sun.png. Two names with the same last segment share one file.
     */
    private fun cacheFileOf(name: String) = File(File(requireContext().cacheDir, "apng"), name.substringAfterLast('/'))

    /**
     * 下载到缓存后在主线程回调
     */
    private fun cacheFile(name: String, callback: StringCallback) {
        val file = cacheFileOf(name)
        if (file.exists()) {
            // A cache hit runs the callback at once on the calling thread, not through handler.
            callback.onResult(file.absolutePath)
            return
        }
        thread {
            try {
                file.parentFile?.mkdirs()
                // The download is written to a .tmp file and renamed afterwards. The exists()
                // check therefore never sees a half-written file under the final name.
                val tmp = File(file.path + ".tmp")
                URL(name).openStream().use { input -> tmp.outputStream().use { input.copyTo(it) } }
                tmp.renameTo(file)
                // A fragment that is no longer added skips the callback.
                handler.post { if (isAdded) callback.onResult(file.absolutePath) }
            } catch (e: Exception) {
                // On failure the callback never runs, and the file stays uncached, so the next
                // call downloads it again.
                e.printStackTrace()
            }
        }
    }

    @Subscribe
    fun onEvent(e: EmptyEvent) {
        // 登录状态改变
        if (e.code == 1 && view != null && !SPUtils.instance().getString("token").isNullOrEmpty()) {
            getTree()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
