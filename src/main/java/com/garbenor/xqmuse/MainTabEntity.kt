/*
 * Adapts one tab position to the tab layout's entity interface by reading icon ids and the title
 * from shared lists at that index, so the index must be valid in every list.
 */
package com.garbenor.xqmuse

import com.flyco.tablayout.listener.CustomTabEntity

class MainTabEntity constructor(
        private val index: Int,
        private val tabs: ArrayList<*>,
        private val iconUnchecked: ArrayList<*>,
        private val iconChecked: ArrayList<*>,
        private val titles: ArrayList<*>
) : CustomTabEntity {
    override fun getTabUnselectedIcon() = (iconUnchecked[index] as Number).toInt()

    override fun getTabSelectedIcon() = (iconChecked[index] as Number).toInt()

    override fun getTabTitle() = titles[index] as String

}
