/*
 * Turns the share dialog's string result into a ShareUtils share of the current voice detail's
 * description, title and detail-page link.
 */
package com.garbenor.xqmuse.ui.home

import com.share.utils.ShareUtils
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareResultCallback internal constructor(
		private val listener: VoiceDetailShareListener
) : StringCallback {

	override fun onResult(rst: String) {
		// Only the exact value "wx" selects WEIXIN; any other result shares the same content to
		// WEIXIN_CIRCLE.
		if (rst == "wx") {
			// If voiceDetail is null, title and description are passed as null and the link's id
			// placeholder becomes the text "null".
			ShareUtils.share(
					listener.activity,
					SHARE_MEDIA.WEIXIN,
					listener.activity.voiceDetail?.detailDescription,
					listener.activity.voiceDetail?.meditationTitle,
					String.format("https://share.example/share/#/pages/healDetail/healDetail?id=%s", listener.activity.voiceDetail?.id),
					null,
					""
			)
		} else {
			ShareUtils.share(
					listener.activity,
					SHARE_MEDIA.WEIXIN_CIRCLE,
					listener.activity.voiceDetail?.detailDescription,
					listener.activity.voiceDetail?.meditationTitle,
					String.format("https://share.example/share/#/pages/healDetail/healDetail?id=%s", listener.activity.voiceDetail?.id),
					null,
					""
			)
		}
	}
}
