/*
 * Handles the answer to a tree-info request for TreeFragment. It stores the returned TreeInfo on
 * the fragment, then fills the energy, growth and task views and animates the growth bar. It also
 * picks between the tree animation and the dead-tree view. A token failure wipes the saved login
 * and reopens MainActivity with the login prompt, while other failures go to the base subscriber's
 * handling. The loading dialog is dismissed on both paths.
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
import com.garbenor.xqmuse.network.entity.TreeInfo
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class TreeInfoSubscriber(private val fragment: BaseFragment,
                                                  private val showToast: Boolean,
                                                  helper: RequestHelper,
                                                  private val treeFragment: TreeFragment)
    : ResultDataSubscriber<Any>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        val info = data as TreeInfo?
        // the tree animation is replayed only when the level changed
        val growUp = info?.treeLevelType != treeFragment.tree?.treeLevelType
        // The tree is stored before any view is touched, so WaterAction's energy and reseeding
        // checks read the new values. A null answer clears the field and leaves the views as they
        // were.
        treeFragment.tree = info
        if (info != null) {
            treeFragment.requireView().findViewById<TextView>(R.id.tv_power).text = "当前能量值：${info.energyValue}"
            treeFragment.requireView().findViewById<TextView>(R.id.tv_max).text = "/" + info.nextLevel
            treeFragment.requireView().findViewById<TextView>(R.id.tv_growth).text = info.growthValue.toString()
            // The bar height is the growth share of a 155 dp track, in pixels: growth 30 of 120 on
            // a density-2 screen gives 0.25 × 310 = 77 px.
            val value = (info.growthValue / info.nextLevel.toDouble() * treeFragment.requireActivity().dip(155)).toInt()
            // The animation starts from the bar's current height, and the floor of 1 px keeps a
            // zero growth from collapsing the bar entirely.
            treeFragment.showGrowthAnim(treeFragment.requireView().findViewById<View>(R.id.progress).layoutParams.height, Math.max(1, value))
            // Signing is possible only when isSign is 2, and the label follows the enabled state
            // just set.
            treeFragment.requireView().findViewById<TextView>(R.id.tv_sign).isEnabled = info.isSign == 2
            treeFragment.requireView().findViewById<TextView>(R.id.tv_sign).text = if (treeFragment.requireView().findViewById<TextView>(R.id.tv_sign).isEnabled) "打卡签到" else "已签到"
            treeFragment.requireView().findViewById<TextView>(R.id.tv_to_think).isEnabled = info.taskOne == 2
            treeFragment.requireView().findViewById<TextView>(R.id.tv_to_think_2).isEnabled = info.taskTwo == 2
            // Any status other than 2 shows the dead tree, whether or not the level changed. With
            // status 2 and a changed level the animation plays, with grow false only at level 1.
            if (info.status == 2) {
                if (growUp) {
                    var grow = true
                    if (info.treeLevelType == 1) {
                        grow = false
                    }
                    treeFragment.showTreeAnim(info.treeApng, grow)
                }
            } else {
                treeFragment.showTreeDead()
            }
        }
    }

    override fun isShowToast(): Boolean = showToast
    override fun onError(code: Int, msg: String) {
        // Codes 401 and 501 remove the stored token and userId and open MainActivity asking for
        // login, without the base handling.
        if (code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            fragment.requireActivity().startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
        }
        fragment.dismissDialog()
    }
}
