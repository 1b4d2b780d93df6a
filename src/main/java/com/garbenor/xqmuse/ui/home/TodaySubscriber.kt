/*
 * Stores the home fragment's today item and fills the today card from it. When isShow is anything
 * other than 0, the card shows the microfilm headings and data from meditationVideo. When isShow
 * is 0, it shows the daily meditation headings and data from clientMeditationVO. In each mode the
 * empty image iv_daily_empty appears when that mode's key URL is missing. Otherwise the picture,
 * the title with duration and the count line are filled. Session errors clear stored credentials
 * and reopen MainActivity with login shown.
 */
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
    private val home: HomeFragment
) : ResultDataSubscriber<HomeItem>(helper) {

    override fun onSuccess(msg: String?, data: HomeItem?) {
        fragment.dismissDialog()

        // Stored before the views are filled, so TodayClickListener reads this item on later
        // clicks. A null reply is stored as well.
        home.today = data

        // A null today makes this comparison null, which is not 0. A null reply therefore takes
        // the microfilm branch and then shows the empty image, because videoUrl is null there.
        if (home.today?.isShow != 0) {

            home.requireView().findViewById<TextView>(R.id.tv_1).text = "泉疗愈 微电影"

            home.requireView().findViewById<TextView>(R.id.tv_sub_1).text = "Spring Healing Microfilm"

            if (home.today?.meditationVideo?.videoUrl.isNullOrEmpty()) {
                home.requireView().findViewById<ImageView>(R.id.iv_daily_empty).visible()
            } else {
                home.requireView().findViewById<ImageView>(R.id.iv_daily_empty).gone()

                home.requireView().findViewById<SimpleDraweeView>(R.id.iv_today).setImageURI(home.today?.meditationVideo?.imageUrl)

                // The title passes through ellipsize(18), followed by videoSecond as mm:ss. For
                // example, 125 gives 02:05 and a missing value gives 00:00. Minutes are not
                // wrapped at 60.
                home.requireView().findViewById<TextView>(R.id.tv_length_today).text =
                    "${home.today?.meditationVideo?.title?.ellipsize(18)} | ${String.format(
                        "%02d:%02d",
                        (home.today?.meditationVideo?.videoSecond
                            ?: 0) / 60, (home.today?.meditationVideo?.videoSecond ?: 0) % 60
                    )}"

                // Clears the count line in this mode, replacing any text left from the daily
                // branch.
                home.requireView().findViewById<TextView>(R.id.tv_today_count).text = ""
            }
        }
        else {
            home.requireView().findViewById<TextView>(R.id.tv_1).text = "每日疗愈"
            home.requireView().findViewById<TextView>(R.id.tv_sub_1).text = "Daily Meditation"

            // The emptiness test uses clientMeditationVO.backgroundUrl, while the picture below
            // loads today.imageUrl.
            if (home.today?.clientMeditationVO?.backgroundUrl.isNullOrEmpty()) {
                home.requireView().findViewById<ImageView>(R.id.iv_daily_empty).visible()
            } else {
                home.requireView().findViewById<ImageView>(R.id.iv_daily_empty).gone()

                home.requireView().findViewById<SimpleDraweeView>(R.id.iv_today).setImageURI(home.today?.imageUrl)

                // The duration comes from today.time, for example 75 gives 01:15. The title passes
                // through ellipsize(12).
                home.requireView().findViewById<TextView>(R.id.tv_length_today).text =
                    "${home.today?.clientMeditationVO?.meditationTitle?.ellipsize(12)} | ${String.format(
                        "%02d:%02d",
                        (home.today?.time ?: 0) / 60, (home.today?.time ?: 0) % 60
                    )}"

                // Adds the real and virtual counts, treating each null as 0. For example, 10 and 5
                // give 15 before the suffix.
                home.requireView().findViewById<TextView>(R.id.tv_today_count).text =
                    "${(home.today?.clientMeditationVO?.realLearnedNum
                        ?: 0) + (home.today?.clientMeditationVO?.virtualLearnedNum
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

        // Closes the dialog after either error branch.
        fragment.dismissDialog()
    }
}
