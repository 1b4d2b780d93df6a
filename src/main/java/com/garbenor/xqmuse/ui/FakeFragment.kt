/*
 * Placeholder fragment that only inflates fake_fragment and does nothing when first shown.
 */
package com.garbenor.xqmuse.ui

import cn.sinata.xldutils.fragment.BaseFragment
import com.garbenor.xqmuse.R

class FakeFragment : BaseFragment() {
    override fun contentViewId(): Int = R.layout.fake_fragment

    override fun onFirstVisibleToUser() {
    }
}
