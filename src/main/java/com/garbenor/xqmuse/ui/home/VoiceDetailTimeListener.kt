/*
 * Opens the countdown dialog on click; its result goes to a TimeResultCallback that reaches the
 * activity through this listener.
 */
package com.garbenor.xqmuse.ui.home

import android.view.View
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.dialog.TimeSettingDialog

internal class VoiceDetailTimeListener(
		val activity: VoiceDetailActivity
) : View.OnClickListener {

	override fun onClick(view: View?) {
		TimeSettingDialog()
				.apply { callback = TimeResultCallback(this@VoiceDetailTimeListener) }
				.showAllowingStateLoss(activity.supportFragmentManager, "time")
	}

}
