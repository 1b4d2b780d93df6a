/*
 * Shows a help screen with three HelpFragment pages, one per type constant, in a ViewPager bound
 * to a tab bar whose three titles are given in the same order. The activity listens for tab
 * selection itself and enlarges the selected title.
 */
package com.garbenor.xqmuse.ui.course

import android.util.TypedValue
import androidx.fragment.app.Fragment
import cn.sinata.xldutils.gone
import com.flyco.tablayout.listener.OnTabSelectListener
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_help_center.*

class HelpCenterActivity:TransparentStatusBarActivity(), OnTabSelectListener {


    override fun setContentView(): Int {
        return R.layout.activity_help_center
    }

    override fun initClick() {
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        // Hides the inherited title bar; iv_back is the way out instead.
        titleBar.gone()
        val fragments = arrayListOf<Fragment>()
        fragments.add(HelpFragment.newInstance(HelpFragment.TYPE_ACCOUNT))
        fragments.add(HelpFragment.newInstance(HelpFragment.TYPE_PHONE))
        fragments.add(HelpFragment.newInstance(HelpFragment.TYPE_WX))
        tab_bar.setViewPager(view_pager, arrayOf("切换账号","改绑手机号","改绑微信"),
            this,fragments)
        tab_bar.setOnTabSelectListener(this)
        // Sets the first title to 16sp at startup, matching the selected style that onTabSelect
        // applies.
        tab_bar.getTitleView(0).setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
    }

    override fun onTabReselect(position: Int) {

    }

    override fun onTabSelect(position: Int) {
      // The range 0..2 matches the three titles: the selected one gets 16sp and the others 14sp.
      for (i in 0..2){
          tab_bar.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_SP,if(i == position)16f else 14f)
      }
    }




}
