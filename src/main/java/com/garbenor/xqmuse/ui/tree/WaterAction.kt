/*
 * Click action for watering the tree. It refuses with a toast when energy is zero or the seedling
 * must be resown, and otherwise sends the watering request and hands the answer to
 * WaterSubscriber.
 */
package com.garbenor.xqmuse.ui.tree

import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import com.garbenor.xqmuse.network.HttpManager

class WaterAction(val treeFragment: TreeFragment) : () -> Unit {
    override fun invoke() {
        handleWatering()
    }

    /**
     * 浇水
     */
    private fun handleWatering() {
        // A missing tree passes both checks, since null equals neither 0 nor 1, so the request is
        // still sent.
        if (treeFragment.tree?.energyValue == 0) {
            Toast.makeText(treeFragment.requireActivity(), "能量值不足", Toast.LENGTH_SHORT).show()
            return
        }
        if (treeFragment.tree?.sowAgain == 1) {
            Toast.makeText(treeFragment.requireActivity(), "树苗已成熟，请重新播种", Toast.LENGTH_SHORT)
                .show()
            return
        }
        HttpManager.watering()
            .defaultScheduler()
            .subscribe(
                WaterSubscriber(treeFragment, true, treeFragment, this)
            )
    }
}
