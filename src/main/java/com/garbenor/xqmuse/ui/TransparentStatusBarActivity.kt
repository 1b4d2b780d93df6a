/*
 * Sets up a titled screen with a transparent title bar, back icon and dark status-bar icons, then
 * calls subclass hooks for layout, views and clicks, in that order, inside onCreate.
 */
package com.garbenor.xqmuse.ui

import android.os.Bundle
import cn.sinata.xldutils.activity.TitleActivity
import com.github.zackratos.ultimatebar.UltimateBar
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.XQApplication
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.setBackgroundColorResource

abstract class TransparentStatusBarActivity : TitleActivity() {

    /**
     * Resolved on first access; the cast throws if the application is not an XQApplication.
     */
    protected val app : XQApplication by lazy(){
        application as XQApplication
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates the layout id returned by the abstract overload below.
        setContentView(setContentView())
        titleBar.setTitleColor(R.color.textColor)
        titleBar.setBackgroundColorResource(R.color.transparent)
        titleBar.leftView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.back, 0, 0, 0)

        UltimateBar.with(this).statusDark(true).create().immersionBar()
        // Runs after the content view is set, so subclasses can look up their views.
        initView()
        initClick()
    }

    fun useWhiteTitle(){

        titleBar.setBackgroundColorResource(R.color.transparent)
        // Shows the main background image behind the transparent title bar.
        rootLayout.backgroundResource = R.mipmap.bg_main

    }

    abstract fun setContentView(): Int

    abstract fun initView()

    abstract fun initClick()
}
