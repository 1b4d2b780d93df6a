/*
 * Opens a share dialog on click and gives it a ShareResultCallback, which reads the activity's
 * voice detail through this listener.
 */
package com.garbenor.xqmuse.ui.home

import android.view.View
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.dialog.ShareDialog

internal class VoiceDetailShareListener(
		val activity: VoiceDetailActivity
) : View.OnClickListener {

	override fun onClick(view: View?) {
		ShareDialog()
				.apply { callback = ShareResultCallback(this@VoiceDetailShareListener) }
				.showAllowingStateLoss(activity.supportFragmentManager, "share")
	}

}
