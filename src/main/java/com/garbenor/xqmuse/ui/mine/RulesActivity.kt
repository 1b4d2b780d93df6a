/*
 * Hosts two RuleFragment pages, the user agreement and then the privacy policy, in a ViewPager
 * driven by a SlidingTabLayout. Tab titles are matched to fragments by position.
 */
package com.garbenor.xqmuse.ui.mine

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity

class RulesActivity:TransparentStatusBarActivity(){


    override fun setContentView(): Int {
        return R.layout.activity_rule
    }


    override fun initView() {
        val list= arrayListOf<Fragment>(
            RuleFragment.newInstance(RuleFragment.TYPE_USER),
                RuleFragment.newInstance(RuleFragment.TYPE_PRIVACY)
        )
        findViewById<SlidingTabLayout>(R.id.tab_bar).apply {
            // The title array and the fragment list must keep the same length and order.
            setViewPager(this@RulesActivity.findViewById<ViewPager>(R.id.view_pager), arrayOf("用户注册协议","APP隐私协议"),this@RulesActivity,list)

        }
    }

    override fun initClick() {
    }
}
