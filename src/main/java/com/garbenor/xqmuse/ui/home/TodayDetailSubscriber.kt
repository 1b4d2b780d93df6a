/*
 * Decides what to do with the details of today's meditation. If chargeType is 2 and isVip is not
 * 1, it opens VipActivity. If chargeType is 3 and isBuy is not 1, it opens BuyVoiceActivity with
 * the item id. Otherwise it posts EmptyEvent(26) if audio is playing, stores the detail as
 * ThinkAudioService.voice and posts EmptyEvent(25).
 */
package com.garbenor.xqmuse.ui.home

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.ThinkAudioService
import com.garbenor.xqmuse.network.entity.VoiceDetail
import com.garbenor.xqmuse.ui.mine.VipActivity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.startActivity

class TodayDetailSubscriber(
    private val fragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val listener: TodayClickListener
) : ResultDataSubscriber<VoiceDetail>(helper) {

    override fun onSuccess(msg: String?, data: VoiceDetail?) {
        fragment.dismissDialog()

        val detail = data

        // TodayClickListener passes the same HomeFragment as fragment and as its own fragment, so
        // both dismiss calls reach one dialog.
        listener.fragment.dismissDialog()

        // Example: chargeType 2 with isVip 0 opens VipActivity, and chargeType 3 with isBuy 1
        // falls through to playback. A null detail fails both checks, so voice becomes null and
        // both events are still posted.
        if (detail?.chargeType == 2 && detail?.isVip != 1) {
            listener.fragment.startActivity<VipActivity>()
        } else if (detail?.chargeType == 3 && detail?.isBuy != 1) {
            listener.fragment.startActivity<BuyVoiceActivity>("id" to detail?.id)
        } else {
            // Posted only while playing is true, and before voice is replaced.
            if (ThinkAudioService.playing) EventBus.getDefault().post(EmptyEvent(26))

            ThinkAudioService.voice = detail

            EventBus.getDefault().post(EmptyEvent(25))
        }
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        when (code) {
            // session no longer valid: drop the stored login and show the login screen
            401, 501 -> {
                listener.fragment.dismissDialog()

                SPUtils.instance().remove("token").remove("userId").apply()

                fragment.startActivity<MainActivity>("isShowLogin" to true)
            }

            else -> {
                super.onError(code, msg)
                listener.fragment.dismissDialog()
            }
        }

        // Runs after both branches, so the dialog is closed on every error.
        fragment.dismissDialog()
    }
}
