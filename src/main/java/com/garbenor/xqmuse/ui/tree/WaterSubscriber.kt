/*
 * Applies the answer to a watering request. It posts an EmptyEvent(3), refreshes the level target,
 * growth bar and energy on TreeFragment, and plays the water effect. It then either opens the
 * level-up dialog or, for a tree whose status is not 2, sets status 2 and plays its animation.
 * Token failures clear the saved login and reopen MainActivity with the login prompt, as in
 * TreeInfoSubscriber, and the dialog is dismissed on every path.
 */
package com.garbenor.xqmuse.ui.tree

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.WaterResult
import com.garbenor.xqmuse.utils.event.EmptyEvent
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

/**
 * fragment owns the loading dialog and the activity used on logout, while action supplies the
 * TreeFragment whose views and tree are updated.
 */
class WaterSubscriber(private val fragment: BaseFragment,
                                                                         private val showToast: Boolean,
                                                                         helper: RequestHelper,
                                                                         private val action: WaterAction)
    : ResultDataSubscriber<Any>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        val result = data as WaterResult?
        if(result!=null){
            EventBus.getDefault().post(EmptyEvent(3))
            action.treeFragment.requireView().findViewById<TextView>(R.id.tv_max).text = "/" + result.nextLevel
            action.treeFragment.requireView().findViewById<TextView>(R.id.tv_growth).text = result.growthValue.toString()
            // Uses the same formula as the tree-info answer: the growth share of a 155 dp track,
            // at least 1 px.
            val value = (result.growthValue / result.nextLevel.toDouble() * action.treeFragment.requireActivity().dip(155)).toInt()
            action.treeFragment.showGrowthAnim(action.treeFragment.requireView().findViewById<View>(R.id.progress).layoutParams.height, Math.max(1, value))
            action.treeFragment.showWater()
            // Only energy is copied into the stored tree; growth and level stay as the tree-info
            // answer left them.
            action.treeFragment.tree?.energyValue = result.energyValue
            // Falls back to 0 when the fragment holds no tree.
            action.treeFragment.requireView().findViewById<TextView>(R.id.tv_power).text = "当前能量值：${action.treeFragment.tree?.energyValue ?: 0}"
            // A different level opens the dialog with the new level, and the stored tree keeps its
            // old level. With the same level, a tree whose status is not 2 is set to 2 and
            // animated, with grow false only at level 1.
            if(action.treeFragment.tree!!.treeLevelType!=result.treeLevelType){
                action.treeFragment.showGrowUpDialog(result.treeLevelType)
            }else{
                if(action.treeFragment.tree!!.status!=2){
                    action.treeFragment.tree!!.status = 2
                    action.treeFragment.showTreeAnim(action.treeFragment.tree!!.treeApng,action.treeFragment.tree!!.treeLevelType!=1)
                }
            }

        }
    }

    override fun isShowToast(): Boolean = showToast
    override fun onError(code: Int, msg: String) {
        if (code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
        }
        fragment.dismissDialog()
    }
}
