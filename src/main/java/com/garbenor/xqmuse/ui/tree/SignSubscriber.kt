/*
 * Handles the reply to a sign-in request made through SignClick. On success it disables the sign
 * button, adds 10 to the tree's current and total energy, refreshes the energy label and shows the
 * signed image for 1.5 seconds. Error codes 401 and 501 clear the stored token and userId and open
 * MainActivity with the login flag set.
 */
package com.garbenor.xqmuse.ui.tree

import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.visible
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import org.jetbrains.anko.startActivity

class SignSubscriber(private val fragment: BaseFragment,
                     private val showToast: Boolean,
                     helper: RequestHelper,
                     private val action: SignClick)
    : ResultDataSubscriber<Any>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        action.treeFragment.requireView().findViewById<TextView>(R.id.tv_sign).isEnabled = false
        action.treeFragment.requireView().findViewById<TextView>(R.id.tv_sign).text = "已签到"
        // With energy 40 the tree goes to 50 and the label below reads 50; if tree is null nothing
        // is stored and the label reads 0.
        action.treeFragment.tree?.energyValue = (action.treeFragment.tree?.energyValue ?: 0) + 10
        action.treeFragment.tree?.totalEnergyValue = (action.treeFragment.tree?.totalEnergyValue ?: 0) + 10
        action.treeFragment.requireView().findViewById<TextView>(R.id.tv_power).text = "当前能量值：${action.treeFragment.tree?.energyValue ?: 0}"
        action.treeFragment.requireView().findViewById<ImageView>(R.id.signed).visible()
        action.treeFragment.requireView().findViewById<ImageView>(R.id.signed).postDelayed({
            // Uses view? rather than requireView because the fragment may have lost its view
            // during the 1500 ms delay.
            action.treeFragment.view?.findViewById<ImageView>(R.id.signed)?.gone()
        },1500)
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
