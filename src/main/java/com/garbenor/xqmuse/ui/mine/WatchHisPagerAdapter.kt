package com.garbenor.xqmuse.ui.mine

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class WatchHisPagerAdapter(
    private val activity: WatchHisActivity,
    private val frags:ArrayList<Fragment>,
    fm: FragmentManager, behavior: Int
) : FragmentPagerAdapter(fm, behavior) {
    override fun getItem(position: Int): Fragment = frags[position]

    override fun getCount(): Int = 2

    // Pages are kept alive; nothing is removed when a page leaves the screen
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }
}
