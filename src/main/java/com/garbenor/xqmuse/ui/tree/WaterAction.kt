package com.garbenor.xqmuse.ui.tree

import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import com.garbenor.xqmuse.network.HttpManager

class WaterAction(private val owner: TreeFragment) : () -> Unit {
    val treeFragment get() = owner
    override fun invoke() {
        handleWatering()
    }

    /**
     * 浇水
     */
    private fun handleWatering() {
        if (owner.tree?.energyValue == 0) {
            Toast.makeText(owner.requireActivity(), "能量值不足", Toast.LENGTH_SHORT).show()
            return
        }
        if (owner.tree?.sowAgain == 1) {
            Toast.makeText(owner.requireActivity(), "树苗已成熟，请重新播种", Toast.LENGTH_SHORT)
                .show()
            return
        }
        HttpManager.watering()
            .defaultScheduler()
            .subscribe(
                WaterSubscriber(owner, true, owner, this)
            )
    }
}
