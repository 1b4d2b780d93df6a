/*
 * Shows the energy total passed in the "power" extra above a three-tab pager of
 * PowerDetailFragment instances, created with arguments 1, 2 and 3 for all, increase and deduct.
 */
package com.garbenor.xqmuse.ui.tree

import androidx.fragment.app.Fragment
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_power.*

class PowerActivity : TransparentStatusBarActivity() {
    // The value is read lazily from the intent on first use and defaults to 0.
    private val power by lazy {
        intent.getIntExtra("power", 0)
    }

    override fun initClick() {
        
    }

    override fun initView() {
        tv_total.text = "$power"
        val list = ArrayList<Fragment>()
        list.add(PowerDetailFragment.newInstance(PowerDetailFragment.STATE_ALL))
        list.add(PowerDetailFragment.newInstance(PowerDetailFragment.STATE_INCOME))
        list.add(PowerDetailFragment.newInstance(PowerDetailFragment.STATE_REDUCE))
        tab_bar.setViewPager(view_pager, arrayOf("全部", "增加", "扣除"), this@PowerActivity, list)
    }

    override fun setContentView(): Int {
        return R.layout.activity_power
    }
}
