/*
 * Lets the user pick a home background track from a carousel filled from the server, preview it,
 * set a volume and a mute switch, and save the choice. initView attaches the adapter, restores the
 * saved volume and calls getData, which refills the shared list and preselects a card. Tapping a
 * card plays its audio through AudioUtils, and the player's finish callback clears the adapter's
 * playing highlight. Saving sends the current card's id to the server. Only on success does it
 * write volume, image and audio to SPUtils and post EmptyEvent(8).
 */
package com.garbenor.xqmuse.ui

import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.BGMBean
import com.garbenor.xqmuse.ui.home.adapter.BgmBannerAdapter
import com.garbenor.xqmuse.utils.AudioUtils
import com.garbenor.xqmuse.utils.event.EmptyEvent
import com.youth.banner.Banner

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class BGMSettingActivity : TransparentStatusBarActivity(), AudioUtils.OnAudioStatusUpdateListener {
    override fun onPause() {
        super.onPause()
        // Stops any preview whenever the screen leaves the foreground, so it does not keep playing
        // behind another activity.
        player.stopPlayMusic(true)
    }

    override fun onGetDuration(duration: Int) {
    }

    override fun onStartPlay() {
    }

    override fun onUpdate(db: Double, time: Long) {
    }

    override fun onFinishPlay() {
        // The old index is kept before playPosition is overwritten with -1 (no card playing), so
        // that card can be redrawn without its playing state.
        val oldPosition = cardBannerAdapter.playPosition
        cardBannerAdapter.playPosition = -1
        cardBannerAdapter.notifyItemChanged(oldPosition)
    }

    override fun onStop(filePath: String?) {
    }

    private val player by lazy { AudioUtils() }
    private val fromPrivacy by lazy { intent.getBooleanExtra("fromPrivacy", false) }
    override fun initClick() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // This only moves the slider to 0, which mutes playback through the slider listener; it
        // does not change isSilent.
        findViewById<ImageView>(R.id.iv_silent).setOnClickListener { findViewById<SeekBar>(R.id.sb_voice).progress = 0 }
        findViewById<Banner<BGMBean, BgmBannerAdapter>>(R.id.banner_landscape).setOnBannerListener { data, position ->
            cardBannerAdapter.playPosition = position
            cardBannerAdapter.notifyDataSetChanged()
            player.startPlayMusic(this@BGMSettingActivity, list[position].audioFile)
            if (findViewById<Banner<BGMBean, BgmBannerAdapter>>(R.id.banner_landscape).currentItem != position) {
                findViewById<Banner<BGMBean, BgmBannerAdapter>>(R.id.banner_landscape).setCurrentItem(position, true)
            }
        }
        findViewById<SeekBar>(R.id.sb_voice).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is divided by 100, so a progress of 50 gives a volume of 0.5f.
                player.setVolume(progress.toFloat() / 100)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
        findViewById<ImageView>(R.id.sb_silent).setOnClickListener {
            // The mute switch only flips the flag and icon; it changes what gets saved, not the
            // volume of the current preview.
            isSilent = !isSilent
            findViewById<ImageView>(R.id.sb_silent).setImageResource(if (isSilent) R.mipmap.sw_off else R.mipmap.sw_on)
        }
        findViewById<TextView>(R.id.tv_action).setOnClickListener {
            if (list.isNotEmpty()) {
                // Disabled to block repeat saves while the request runs; only the error paths
                // enable it again, because success moves on to MainActivity.
                findViewById<TextView>(R.id.tv_action).isEnabled = false
                HttpManager.saveUserHomeBackgroundMusic(list[findViewById<Banner<BGMBean, BgmBannerAdapter>>(R.id.banner_landscape).currentItem].id)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<Any>(this) {
                            override fun onSuccess(msg: String?, data: Any?) {
                                // A muted save stores 0, and initView turns a stored 0 back into
                                // isSilent = true.
                                SPUtils.instance().put("VOLUME", if (isSilent) 0 else findViewById<SeekBar>(R.id.sb_voice).progress).apply()
                                SPUtils.instance().put("BG", list[findViewById<Banner<BGMBean, BgmBannerAdapter>>(R.id.banner_landscape).currentItem].imageUrl)
                                        .put("BGM", list[findViewById<Banner<BGMBean, BgmBannerAdapter>>(R.id.banner_landscape).currentItem].audioFile)
                                        .apply()
                                EventBus.getDefault().post(EmptyEvent(8))
                                toast("保存成功")
                                startActivity<MainActivity>()
                                dismissDialog()
                            }

                            override fun isShowToast(): Boolean = true
                            override fun onError(code: Int, msg: String) {
                                // These three codes are handled as a lost session: the stored
                                // token and userId are cleared and MainActivity opens with the
                                // login flag.
                                if (code == 700
                                        || code == 401
                                        || code == 501) {
                                    findViewById<TextView>(R.id.tv_action).isEnabled = true
                                    SPUtils.instance().remove("token")
                                            .remove("userId").apply()
                                    startActivity<MainActivity>("isShowLogin" to true)
                                } else {
                                    super.onError(code, msg)
                                    findViewById<TextView>(R.id.tv_action).isEnabled = true
                                }
                                dismissDialog()
                            }
                        })
            }
            // Runs on every tap when the screen was opened with fromPrivacy, even if the list is
            // empty and without waiting for the save to finish.
            if (fromPrivacy) {
                EventBus.getDefault().post(EmptyEvent(31))
            }
        }
    }

    override fun setContentView(): Int = R.layout.activity_bgm
    /**
     * Set from the stored VOLUME in initView and flipped by the mute switch.
     */
    var isSilent = false
    /**
     * Shared by the adapter, the click handlers and getData; getData refills it in place so the
     * adapter's reference stays valid.
     */
    val list = arrayListOf<BGMBean>()
    /**
     * Created lazily on first use in initView, wrapping the same list instance.
     */
    private val cardBannerAdapter: BgmBannerAdapter by lazy { BgmBannerAdapter(list, this) }
    override fun initView() {
        titleBar.gone()
        findViewById<Banner<BGMBean, BgmBannerAdapter>>(R.id.banner_landscape).setAdapter(cardBannerAdapter)
        findViewById<Banner<BGMBean, BgmBannerAdapter>>(R.id.banner_landscape).setBannerGalleryEffect(110, 12, 0.85f)
        player.setOnAudioStatusUpdateListener(this)
        findViewById<SeekBar>(R.id.sb_voice).progress = SPUtils.instance().getInt("VOLUME", 50)
        // A stored volume of 0 means muted; with nothing stored the default is 50, which means not
        // muted.
        isSilent = SPUtils.instance().getInt("VOLUME", 50) == 0
        findViewById<ImageView>(R.id.sb_silent).setImageResource(if (isSilent) R.mipmap.sw_off else R.mipmap.sw_on)
        getData()
    }

    private fun getData() {
        HttpManager.getHomeBackgroun().defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<BGMBean>>(this) {
                    override fun onSuccess(msg: String?, data: List<BGMBean>?) {
                        // Null data becomes an empty list, which empties the carousel.
                        val filterList = data ?: arrayListOf()
                        list.clear()
                        list.addAll(filterList)
                        // Preselect the saved BGM, otherwise the second item when there are enough
                        val bgm = SPUtils.instance().getString("BGM")
                        // Matches the saved track by audioFile. If the saved file is the third
                        // item, index is 2 and that card is selected. If there is no match (-1)
                        // and there are at least three items, index 1 is selected. With one or two
                        // items the banner position is left unchanged.
                        val index = list.map { it.audioFile }.indexOf(bgm)
                        if (index >= 0) {
                            findViewById<Banner<BGMBean, BgmBannerAdapter>>(R.id.banner_landscape).setCurrentItem(index)
                        } else if (list.size > 2) {
                            findViewById<Banner<BGMBean, BgmBannerAdapter>>(R.id.banner_landscape).setCurrentItem(1)
                        }
                        // Redraws the cards after the list was replaced in place.
                        cardBannerAdapter.notifyDataSetChanged()
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true
                    override fun onError(code: Int, msg: String) {
                        // Same lost-session handling as the save, but here no button needs
                        // enabling again.
                        if (code == 700
                                || code == 401
                                || code == 501) {
                            SPUtils.instance().remove("token")
                                    .remove("userId").apply()
                            startActivity<MainActivity>("isShowLogin" to true)
                        } else {
                            super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
    }
}
