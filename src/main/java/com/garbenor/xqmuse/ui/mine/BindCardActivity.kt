/*
 * Binds a bank card after the user's phone is verified by SMS code. Tapping tv_code checks the
 * phone, disables the button and requests a code. On success, the countdown timer built in
 * initView keeps the button disabled for 60 seconds. Tapping tv_action checks each field in form
 * order and stops at the first bad one, then submits the card and returns RESULT_OK to the caller.
 * Both requests handle codes 700, 401 and 501 the same way: they wipe the stored session and open
 * MainActivity for login.
 */
package com.garbenor.xqmuse.ui.mine

import android.app.Activity
import android.os.CountDownTimer
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidIdCard
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_bind_card.*
import org.jetbrains.anko.startActivity

class BindCardActivity : TransparentStatusBarActivity() {

	/**
	 * Created in initView and started only after a code is sent; because it is lateinit, initView
	 * must run before onDestroy cancels it.
	 */
	private lateinit var timer: CountDownTimer

	override fun setContentView() = R.layout.activity_bind_card

	override fun initClick() {
		tv_code.setOnClickListener {
			val phone = et_phone.text.toString()
			if (!phone.isValidPhone()) {
				myToast("请输入正确的手机号")
				return@setOnClickListener
			}
			val view = it
			// Disabled before the request so repeated taps can't send several codes; on success it
			// stays disabled until the timer's onFinish.
			view.isEnabled = false
			HttpManager
				.getCode(phone, 6)
				.defaultScheduler()
				.subscribe(object : ResultDataSubscriber<Any>(this) {
					override fun isShowToast() = true

					override fun onSuccess(msg: String?, data: Any?) {
						timer.start()
						dismissDialog()
					}

					override fun onError(code: Int, msg: String) {
						// session no longer valid: clear it and go back to login
						if (code==700 || code==401 || code==501){
							// Here view and tv_code are the same button, so this re-enables it
							// before leaving for login.
							tv_code.isEnabled = true
							SPUtils.instance().remove("token").remove("userId").apply()
							startActivity<MainActivity>("isShowLogin" to true)
						}else{
							super.onError(code, msg)
							view.isEnabled = true
						}
						dismissDialog()
					}
				})
		}
		tv_action.setOnClickListener {
			val bankAddress = et_bank.text.toString()
			if (bankAddress.isEmpty()){
				myToast("请输入开户行")
				return@setOnClickListener
			}
			val bankCard = et_num.text.toString()
			if (bankCard.isEmpty()){
				myToast("请输入卡号")
				return@setOnClickListener
			}
			val cardHolder = et_name.text.toString()
			if (cardHolder.isEmpty()){
				myToast("请输入持卡人姓名")
				return@setOnClickListener
			}
			val identity = et_id_card.text.toString()
			if (!identity.isValidIdCard()){
				myToast("请输入正确的身份证号")
				return@setOnClickListener
			}
			val phone = et_phone.text.toString()
			if (!phone.isValidPhone()){
				myToast("请输入正确的手机号")
				return@setOnClickListener
			}
			val code = et_code.text.toString()
			// Only the length is checked: any exactly six characters pass, whatever they are.
			if (code.length!=6){
				myToast("请输入正确的验证码")
				return@setOnClickListener
			}
			tv_action.isEnabled = false
			HttpManager
				.addBank(bankAddress, cardHolder, phone, identity, bankCard, code)
				.defaultScheduler()
				.subscribe(object : ResultDataSubscriber<Any>(this) {
					override fun isShowToast() = true

					override fun onSuccess(msg: String?, data: Any?) {
						// Setting the result before finish lets the caller receive RESULT_OK when
						// this screen closes.
						setResult(Activity.RESULT_OK)
						myToast("添加成功")
						finish()
						dismissDialog()
					}

					override fun onError(code: Int, msg: String) {
						// session no longer valid: clear it and go back to login
						if (code==700 || code==401 || code==501){
							tv_action.isEnabled = true
							SPUtils.instance().remove("token").remove("userId").apply()
							startActivity<MainActivity>("isShowLogin" to true)
						}else{
							super.onError(code, msg)
							tv_action.isEnabled = true
						}
						dismissDialog()
					}
				})
		}
	}

	override fun initView() {
		timer = object : CountDownTimer(60000,1000){
			override fun onFinish() {
				tv_code.isEnabled = true
				tv_code.text = "重新获取"
			}

			override fun onTick(millisUntilFinished: Long) {
				// Integer division floors the seconds, so 45300 ms left shows "45s后可重新获取".
				val seconds = millisUntilFinished/1000
				tv_code.text = "${seconds}s后可重新获取"
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		timer.cancel()
	}
}
