package com.garbenor.xqmuse.ui.home

import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.ellipsize
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.gone
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.HomeItem
import org.jetbrains.anko.support.v4.startActivity

class HomeFragmentGetTodayInlinedRequestByFClosure(
    private val fragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val outer: HomeFragment
) : ResultDataSubscriber<HomeItem>(helper) {

    override fun onSuccess(msg: String?, data: HomeItem?) {
        fragment.dismissDialog()

        outer.today = data

        if (outer.today?.isShow != 0) {

            outer.requireView().findViewById<TextView>(R.id.tv_1).text = "泉疗愈 微电影"

            outer.requireView().findViewById<TextView>(R.id.tv_sub_1).text = "Spring Healing Microfilm"

            if (outer.today?.meditationVideo?.videoUrl.isNullOrEmpty()) {
                outer.requireView().findViewById<ImageView>(R.id.iv_daily_empty).visible()
            } else {
                outer.requireView().findViewById<ImageView>(R.id.iv_daily_empty).gone()

                outer.requireView().findViewById<SimpleDraweeView>(R.id.iv_today).setImageURI(outer.today?.meditationVideo?.imageUrl)

                outer.requireView().findViewById<TextView>(R.id.tv_length_today).text =
                    "${outer.today?.meditationVideo?.title?.ellipsize(18)} | ${String.format(
                        "%02d:%02d",
                        (outer.today?.meditationVideo?.videoSecond
                            ?: 0) / 60, (outer.today?.meditationVideo?.videoSecond ?: 0) % 60
                    )}"

                outer.requireView().findViewById<TextView>(R.id.tv_today_count).text = ""
            }
        }
        else {
            outer.requireView().findViewById<TextView>(R.id.tv_1).text = "每日疗愈"
            outer.requireView().findViewById<TextView>(R.id.tv_sub_1).text = "Daily Meditation"

            if (outer.today?.clientMeditationVO?.backgroundUrl.isNullOrEmpty()) {
                outer.requireView().findViewById<ImageView>(R.id.iv_daily_empty).visible()
            } else {
                outer.requireView().findViewById<ImageView>(R.id.iv_daily_empty).gone()

                outer.requireView().findViewById<SimpleDraweeView>(R.id.iv_today).setImageURI(outer.today?.imageUrl)

                outer.requireView().findViewById<TextView>(R.id.tv_length_today).text =
                    "${outer.today?.clientMeditationVO?.meditationTitle?.ellipsize(12)} | ${String.format(
                        "%02d:%02d",
                        (outer.today?.time ?: 0) / 60, (outer.today?.time ?: 0) % 60
                    )}"

                outer.requireView().findViewById<TextView>(R.id.tv_today_count).text =
                    "${(outer.today?.clientMeditationVO?.realLearnedNum
                        ?: 0) + (outer.today?.clientMeditationVO?.virtualLearnedNum
                        ?: 0)}人已参加学习"
            }
        }
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        when (code) {
            // session no longer valid: drop the stored login and show the login screen
            401, 501 -> {
                SPUtils.instance().remove("token").remove("userId").apply()

                fragment.startActivity<MainActivity>("isShowLogin" to true)
            }

            else -> super.onError(code, msg)
        }

        fragment.dismissDialog()
    }
}
