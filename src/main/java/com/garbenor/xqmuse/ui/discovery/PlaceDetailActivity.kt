/*
 * Shows one place's details: a picture banner, name, phone, address, business hours and an HTML
 * introduction. initView sets up the banner, the WebView and a collapsing-header listener, then
 * calls getData. getData fetches the place by the intent's "id" and fills the views on success.
 * The loaded place and the bannerImg list are shared between the fetch callback, the banner
 * adapter and the address click handler, which passes the place's name and coordinates to a map
 * chooser.
 */
package com.garbenor.xqmuse.ui.discovery

import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.google.android.material.appbar.AppBarLayout
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.MapTypeDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.Place
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.discovery.adapter.BannerAdapter
import com.garbenor.xqmuse.utils.AppBarStateChangeListener
import com.garbenor.xqmuse.utils.ThirdPartyMapsGuide
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import kotlinx.android.synthetic.main.activity_place_detail.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource

class PlaceDetailActivity : TransparentStatusBarActivity() {

    /**
     * Read lazily from the intent on first use in getData; a missing extra stays null there.
     */
    private val id by lazy {
        intent.getStringExtra("id")
    }

    internal var place: Place? = null

    internal val bannerImg = ArrayList<String>()

    /**
     * The adapter holds this same bannerImg list, so onSuccess refills the list in place and then
     * notifies the adapter.
     */
    internal val bannerAdapter by lazy {
        BannerAdapter(bannerImg, this)
    }

    override fun initClick() {
        iv_back.setOnClickListener { finish() }

        // The dialog's callback string picks the guide call: "b" picks the first, "a" the second,
        // and any other value the third. Each call gets the hall name and coordinates of the place
        // loaded by getData.
        tv_address.setOnClickListener {
            val dialog = MapTypeDialog()
            dialog.callback = (object : StringCallback {
                override fun onResult(rst: String) {
                    if (rst == "b") {
                        // This call and the third take the coordinates as they are, while the "a"
                        // branch passes them as strings.
                        ThirdPartyMapsGuide.goToBaiduActivity(this@PlaceDetailActivity, place?.hallName, place!!.longitude, place!!.latitude)
                    } else if (rst == "a") {
                        ThirdPartyMapsGuide.goToGaoDeMap(this@PlaceDetailActivity, place?.hallName, place!!.longitude.toString(), place!!.latitude.toString())
                    } else {
                        ThirdPartyMapsGuide.goToTencentMap(this@PlaceDetailActivity, place?.hallName, place!!.longitude, place!!.latitude)
                    }
                }
            })
            dialog.showAllowingStateLoss(supportFragmentManager, "map")
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_place_detail
    }

    override fun initView() {
        titleBar.gone()
        (banner as Banner<String, BannerAdapter>).setAdapter(bannerAdapter)
        banner.setIndicator(RectangleIndicator(this))

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true

        settings.defaultTextEncodingName = "utf-8"

        //设置自适应屏幕，两者合用
        settings.domStorageEnabled = true
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

        webView.webChromeClient = object : WebChromeClient() {}
        webView.webViewClient = object : WebViewClient() {}
        // 0 is a fully transparent ARGB colour, so the page shows whatever lies behind the
        // WebView.
        webView.backgroundColor = 0

        appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?, ratio: Double) {
                // The backdrop stays invisible until the ratio passes 0.2, then fades in linearly;
                // for example, ratio 0.6 gives (0.6 - 0.2) / 0.8 = 0.5, and ratio 1.0 gives alpha
                // 1.
                bg.alpha = if (ratio < 0.2) 0f else ((ratio - 0.2) / 0.8).toFloat()
                when (state) {
                    // Intermediate states leave the icon and title colours as they were last set.
                    State.EXPANDED -> {
                        iv_back.imageResource = R.mipmap.icon_back_white
                        tvTitle.textColorResource = R.color.white
                    }
                    State.COLLAPSED -> {
                        iv_back.imageResource = R.mipmap.back
                        tvTitle.textColorResource = R.color.textColor
                    }
                    else -> {}
                }
            }
        })
        getData()
    }

    private fun getData() {
        // A missing id is sent as an empty string rather than skipping the request.
        HttpManager.getMeditationInfo(id ?: "")
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Place>(this) {
                    override fun isShowToast(): Boolean = true

                    override fun onSuccess(msg: String?, data: Place?) {
                        place = data
                        place?.let {
                            bannerImg.clear()
                            // Empty pieces are dropped, so "a.jpg,,b.jpg," yields two images and
                            // an empty field yields none.
                            bannerImg.addAll(it.detailBannerUrl.split(",").filter { it.isNotEmpty() })
                            bannerAdapter.notifyDataSetChanged()
                            banner.setCurrentItem(1)
                            tv_name.text = it.hallName
                            tv_phone.text = it.contactNumber
                            tv_address.text = it.addressDetail
                            tv_time.text = "营业时间：" + it.businessHours
                            // The introduction is wrapped in a page with a device-width viewport
                            // and styles that cap images and the body at the view's width, with
                            // heights scaling to match.
                            webView!!.loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>" + it.briefIntroduction, "text/html", "utf-8", null)
                        }
                        // The loading dialog is dismissed even when the response carries no place.
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        // For these three codes, the stored token and userId are removed and
                        // MainActivity is opened with isShowLogin set to true. Every other code
                        // falls back to the subscriber's default handling.
                        if (code == 700 || code == 401 || code == 501) {
                            SPUtils.instance().remove("token").remove("userId").apply()
                            startActivity<MainActivity>("isShowLogin" to true)
                        } else {
                            super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
    }
}
