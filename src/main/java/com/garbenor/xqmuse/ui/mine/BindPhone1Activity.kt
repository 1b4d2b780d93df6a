/*
 * Shows the phone number passed in the "phone" extra. Tapping tv_action opens ChangePhoneActivity
 * and finishes this screen, so back navigation skips it.
 */
package com.garbenor.xqmuse.ui.mine

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_bind_phone_1.*
import org.jetbrains.anko.startActivity

class BindPhone1Activity : TransparentStatusBarActivity() {

	override fun setContentView(): Int = R.layout.activity_bind_phone_1

	/**
	 * Read on first access in initView; null if the extra is absent.
	 */
	private val phone: String? by lazy { intent.getStringExtra("phone") }

	override fun initClick() {
		tv_action.setOnClickListener {
			startActivity<ChangePhoneActivity>()
			finish()
		}
	}

	override fun initView() {
		tv_phone.text = phone
	}
}
