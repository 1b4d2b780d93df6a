/*
 * Centered dialog that shows the user terms and the privacy text under a two-tab strip, then
 * reports whether the user accepted. The tabs are bound to a pager of two empty placeholder
 * fragments only so that SlidingTabLayout has a ViewPager to drive. Both texts share one WebView,
 * which load() refills whenever a tab is selected. OK reports "1" and cancel reports "". The
 * callback lives only in a field, so after the dialog is recreated its buttons just dismiss.
 */
package com.garbenor.xqmuse.dialog

import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.TextView
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.FakeFragment
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import com.garbenor.xqmuse.views.NoScrollViewPager

class LoginRulesDialog : BaseDialogFragment() {

    companion object {
        /**
         * An index of 0 opens the user-terms tab, and any other value opens privacy.
         */
        fun show(fm: FragmentManager, privacy: String, user: String, index: Int, callback: StringCallback) {
            LoginRulesDialog().apply {
                arguments = bundleOf("privacy" to privacy, "index" to index, "user" to user)
                this.callback = callback
            }.showAllowingStateLoss(fm, "rule")
        }
    }

    /**
     * This is set only by show(), not restored from arguments.
     */
    private var callback: StringCallback? = null

    /**
     * This is null only when arguments are absent, and that case later falls back to tab 0.
     */
    private val index by lazy {
        arguments?.getInt("index")
    }
    private val privacy by lazy {
        arguments?.getString("privacy") ?: ""
    }
    private val user by lazy {
        arguments?.getString("user") ?: ""
    }

    override fun setContentView() = R.layout.dialog_login_rule

    override fun setGravity() = Gravity.CENTER


    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            callback?.onResult("")
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            callback?.onResult("1")
            dismissAllowingStateLoss()
        }
        // The two pages exist just to match the two tab titles. Their content is never shown in
        // place of the WebView.
        val list = ArrayList<Fragment>()
        list.add(FakeFragment())
        list.add(FakeFragment())
        // Behavior 0 is the adapter's legacy BEHAVIOR_SET_USER_VISIBLE_HINT mode. getCount must
        // stay equal to the list size, or getItem would index past it.
        requireView().findViewById<NoScrollViewPager>(R.id.vp_fake).adapter = object : FragmentPagerAdapter(childFragmentManager, 0) {
            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun getCount(): Int {
                return 2
            }
        }
        requireView().findViewById<SlidingTabLayout>(R.id.tab_top).setViewPager(
            requireView().findViewById<NoScrollViewPager>(R.id.vp_fake),
            arrayOf("用户协议", "隐私协议")
        )
        // Settings are applied before the first load so that they take effect for it.
        initWebView()
        requireView().findViewById<SlidingTabLayout>(R.id.tab_top)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    load(position)
                }

                // Reselecting a tab keeps the text already shown, so nothing reloads.
                override fun onTabReselect(position: Int) {
                }
            })
        requireView().findViewById<SlidingTabLayout>(R.id.tab_top).currentTab = index ?: 0
        // The initial text is loaded explicitly, because only the listener above reacts to later
        // tab selections.
        load(index ?: 0)
    }


    /**
     * These settings mirror the ones used by LoginRuleDialog, except that the view is looked up by
     * id on each step rather than passed in.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webSettings: WebSettings = requireView().findViewById<WebView>(R.id.sc_content).settings
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true//可缩放

        //不使用双击
        webSettings.useWideViewPort = false
        webSettings.setSupportZoom(false)

        webSettings.supportMultipleWindows()
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

        webSettings.allowFileAccess = true // 允许访问文件
        webSettings.setNeedInitialFocus(true) //当webview调用requestFocus时为webview设置节点
        webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        webSettings.loadsImagesAutomatically = true //支持自动加载图片
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        requireView().findViewById<WebView>(R.id.sc_content).isScrollContainer = false
        requireView().findViewById<WebView>(R.id.sc_content).isScrollbarFadingEnabled = false
        requireView().findViewById<WebView>(R.id.sc_content).scrollBarStyle =
            WebView.SCROLLBARS_OUTSIDE_OVERLAY
    }

    /**
     * Position 0 maps to the user text and every other position maps to privacy, matching the
     * order of the tab titles "用户协议" and "隐私协议".
     */
    private fun load(position: Int) {
        if (position == 0) {
            // The fragment is wrapped in the same viewport and width-capping styles, with a null
            // base URL and an unclosed body.
            requireView().findViewById<WebView>(R.id.sc_content).loadDataWithBaseURL(
                null,
                "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>$user",
                "text/html",
                "utf-8",
                null
            )
        } else {
            requireView().findViewById<WebView>(R.id.sc_content).loadDataWithBaseURL(
                null,
                "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>$privacy",
                "text/html",
                "utf-8",
                null
            )
        }
    }
}
