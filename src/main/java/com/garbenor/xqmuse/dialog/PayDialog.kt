/*
 * Offers a bottom sheet for choosing how to pay, optionally shows the wallet balance, and returns
 * the choice as a numeric string through callback. show() stores price and enableBalance in
 * arguments and sets the callback. initView then either hides the balance option or starts
 * getBalance(), which fills balance asynchronously. The action button reads balance to refuse a
 * balance payment that is smaller than the price, then maps the checked radio button to a code and
 * dismisses.
 */
package com.garbenor.xqmuse.dialog

import android.view.Gravity
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.WalletBean
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class PayDialog : BaseDialogFragment() {

    /**
     * show() passes a nullable price; a null entry reads back as the 0.0 default, as does a
     * missing bundle.
     */
    private val price by lazy { arguments?.getDouble("price", 0.0) ?: 0.0 }
    private val enableBalance by lazy { arguments?.getBoolean("enableBalance", true) ?: true }
    var callback: StringCallback? = null
    /**
     * Stays null until the wallet request succeeds with a balance; while it is null, the balance
     * check below is skipped.
     */
    var balance: Double?= null

    override fun initView() {
        if (!enableBalance)
            requireView().find<RadioButton>(R.id.tv_balance).gone()
        else
            getBalance()


        requireView().find<ImageView>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }

        requireView().find<TextView>(R.id.tv_action).setOnClickListener {
            // This only blocks when the balance option is checked and a balance is known. For
            // example, a balance of 5.0 against a price of 8.0 shows the toast and keeps the
            // dialog open.
            if (  requireView().find<RadioButton>(R.id.tv_balance).isChecked) {
                balance?.let {
                    if ( it  <  price) {
                        myToast("余额不足")
                        return@setOnClickListener
                    }
                }
            }

            // tv_ali gives 2 and tv_wechat gives 1. Any other id, including tv_balance or -1 when
            // nothing is checked, gives 3.
            val payType = when (requireView().find<RadioGroup>(R.id.rg_pay).checkedRadioButtonId) {
                R.id.tv_ali -> 2
                R.id.tv_wechat -> 1
                else -> 3
            }

            callback?.onResult(payType.toString())
            dismissAllowingStateLoss()
        }
    }

    private fun getBalance() {
        val flowable = HttpManager.wallet()
        val activity = requireActivity() as BaseActivity
        flowable.defaultScheduler()
            .subscribe(object : ResultDataSubscriber<WalletBean>(activity) {

                override fun isShowToast() = false

                override fun onSuccess(msg: String?, data: WalletBean?) {
                    this@PayDialog.balance = data?.balance

                    if (this@PayDialog.balance != null) {
                        // The amount is formatted to two decimals; for example, 12.5 becomes
                        // 余额（¥12.50）, and the red span from index 2 to the end covers the
                        // bracketed amount.
                        val str = "余额（¥%.2f）".format(balance)
                        // The safe call on view skips the update when the response arrives after
                        // the dialog's view is gone.
                        view?.find<RadioButton>(R.id.tv_balance)?.text =
                            SpanBuilder(str).color(requireContext(), 2, str.length, R.color.colorRed)
                                .build()
                    }

                    activity.dismissDialog()
                }

                override fun onError(code: Int, msg: String) {
                    // These three codes clear the stored token and userId and start MainActivity
                    // with isShowLogin set to true. Any other code goes to the subscriber's
                    // default onError.
                    if (code == 700 || code == 401 || code == 501) {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        activity.startActivity<MainActivity>(
                            "isShowLogin" to true
                        )
                    } else
                        super.onError(code, msg)

                    activity.dismissDialog()
                }
            })
    }

    override fun setContentView() = R.layout.dialog_pay

    override fun setGravity() = Gravity.BOTTOM

    companion object {
        fun show(fm: FragmentManager, callback: StringCallback, price: Double? = null, enableBalance: Boolean = true) {
            val dialog = PayDialog()
            dialog.arguments = bundleOf(
                "price" to price,
                "enableBalance" to enableBalance
            )
            dialog.callback = callback
            dialog.showAllowingStateLoss(fm, "pay")
        }
    }
}
