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

class TodaySubscriber(
    private val fragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val homeFragment: HomeFragment
) : ResultDataSubscriber<HomeItem>(helper) {

    override fun onSuccess(msg: String?, data: HomeItem?) {
        fragment.dismissDialog()

        homeFragment.today = data

        if (homeFragment.today?.isShow != 0) {

            homeFragment.requireView().findViewById<TextView>(R.id.tv_1).text = "泉疗愈 微电影"

            homeFragment.requireView().findViewById<TextView>(R.id.tv_sub_1).text = "Spring Healing Microfilm"

            if (homeFragment.today?.meditationVideo?.videoUrl.isNullOrEmpty()) {
                homeFragment.requireView().findViewById<ImageView>(R.id.iv_daily_empty).visible()
            } else {
                homeFragment.requireView().findViewById<ImageView>(R.id.iv_daily_empty).gone()

                homeFragment.requireView().findViewById<SimpleDraweeView>(R.id.iv_today).setImageURI(homeFragment.today?.meditationVideo?.imageUrl)

                homeFragment.requireView().findViewById<TextView>(R.id.tv_length_today).text =
                    "${homeFragment.today?.meditationVideo?.title?.ellipsize(18)} | ${String.format(
                        "%02d:%02d",
                        (homeFragment.today?.meditationVideo?.videoSecond
                            ?: 0) / 60, (homeFragment.today?.meditationVideo?.videoSecond ?: 0) % 60
                    )}"

                homeFragment.requireView().findViewById<TextView>(R.id.tv_today_count).text = ""
            }
        }
        else {
            homeFragment.requireView().findViewById<TextView>(R.id.tv_1).text = "每日疗愈"
            homeFragment.requireView().findViewById<TextView>(R.id.tv_sub_1).text = "Daily Meditation"

            if (homeFragment.today?.clientMeditationVO?.backgroundUrl.isNullOrEmpty()) {
                homeFragment.requireView().findViewById<ImageView>(R.id.iv_daily_empty).visible()
            } else {
                homeFragment.requireView().findViewById<ImageView>(R.id.iv_daily_empty).gone()

                homeFragment.requireView().findViewById<SimpleDraweeView>(R.id.iv_today).setImageURI(homeFragment.today?.imageUrl)

                homeFragment.requireView().findViewById<TextView>(R.id.tv_length_today).text =
                    "${homeFragment.today?.clientMeditationVO?.meditationTitle?.ellipsize(12)} | ${String.format(
                        "%02d:%02d",
                        (homeFragment.today?.time ?: 0) / 60, (homeFragment.today?.time ?: 0) % 60
                    )}"

                homeFragment.requireView().findViewById<TextView>(R.id.tv_today_count).text =
                    "${(homeFragment.today?.clientMeditationVO?.realLearnedNum
                        ?: 0) + (homeFragment.today?.clientMeditationVO?.virtualLearnedNum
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
