/*
 * Fills HomeFragment's privacy list from a list reply and redraws privacyAdapter. The empty-state
 * image iv_pri_empty is visible only when the list ends up empty. The list is cleared and refilled
 * in place rather than reassigned. Session errors clear stored credentials and reopen MainActivity
 * with login shown.
 */
package com.garbenor.xqmuse.ui.home

import android.widget.ImageView
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.visible
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.CommonItemBean
import org.jetbrains.anko.support.v4.startActivity

class PlanSubscriber(
    private val fragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val home: HomeFragment
) : ResultDataSubscriber<List<CommonItemBean>>(helper) {

    override fun onSuccess(msg: String?, data: List<CommonItemBean>?) {
        fragment.dismissDialog()

        home.privacy.let {
            it.clear()
            // A null reply counts as an empty list, so the previous items are dropped and the
            // empty image appears.
            it.addAll(data ?: arrayListOf())
            val empty = home.requireView().findViewById<ImageView>(R.id.iv_pri_empty)
            if (it.isEmpty()) empty.visible() else empty.gone()
        }

        // The adapter must be told to redraw because its list changed in place.
        home.privacyAdapter.notifyDataSetChanged()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        when (code) {
            // session no longer valid: drop the stored login and show the login screen
            401, 501 -> {
                SPUtils.instance().remove("token").remove("userId").apply()

                fragment.startActivity<MainActivity>("isShowLogin" to true)
            }

            else -> super.onError(code, msg)
        }

        // Closes the dialog after either error branch.
        fragment.dismissDialog()
    }
}
