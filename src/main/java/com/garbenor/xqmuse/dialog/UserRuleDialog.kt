/*
 * Consent dialog for the user and privacy rules. Two links fetch an H5 page (type 1 or 2) and open
 * it in H5Activity, while OK stores isAgree=true and Cancel only dismisses. onDismiss then reads
 * isAgree: if it is not true the host activity finishes, otherwise the callback from
 * setDismissCallback runs. Session error codes clear token and userId and reopen MainActivity with
 * isShowLogin.
 */
package com.garbenor.xqmuse.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.screenWidth
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.H5Bean
import com.garbenor.xqmuse.ui.H5Activity
import com.garbenor.xqmuse.utils.extention.clickDelay
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.wrapContent

class UserRuleDialog : DialogFragment() {

    /**
     * Set through setDismissCallback; while it is null an agreed dismiss does nothing more.
     */
    private var callback: OnDismiss? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_rule, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Width is 85% of the screen, e.g. 1080 px gives 918, and height wraps the content.
        dialog?.window?.setLayout((0.85 * screenWidth()).toInt(), wrapContent)
        dialog?.window?.setGravity(Gravity.CENTER)
        // Outside taps can't close it; the back key still cancels it and leads to onDismiss.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tv_user_rule = view.findViewById<TextView>(R.id.tv_user_rule)
        tv_user_rule.clickDelay {

            // Assumes the host is a BaseActivity, which serves as request helper and for dialog
            // and navigation calls.
            val baseActivity = activity as BaseActivity
            // Type 1 is requested here and type 2 for the privacy link; the returned content is
            // passed to H5Activity as the url.
            HttpManager.getH5(1)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<H5Bean>(baseActivity){
                    override fun onSuccess(msg: String?, data: H5Bean?) {

                        val url = data?.content
                        if(data != null){
                            requireActivity().startActivity<H5Activity>("title" to "用户协议", "url" to url)
                        }

                        // Runs on every success, whether or not a page was opened.
                        baseActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        // Same session codes as the shared request helpers: the keys are cleared
                        // instead of calling super.onError.
                        if (code == 700 || code == 401  || code == 501){
                            SPUtils.instance().remove("token").remove("userId").apply()
                            baseActivity.startActivity<MainActivity>("isShowLogin" to true)
                        }else{
                            super.onError(code, msg)
                        }
                        baseActivity.dismissDialog()
                    }
                })
        }

        val tv_privacy_rule = view.findViewById<TextView>(R.id.tv_privacy_rule)
        tv_privacy_rule.clickDelay {

            val baseActivity = activity as BaseActivity
            HttpManager.getH5(2)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<H5Bean>(baseActivity){
                    override fun onSuccess(msg: String?, data: H5Bean?) {

                        val url = data?.content
                        // Here the page opens only when content is non-null.
                        if (url != null) {
                            requireActivity().startActivity<H5Activity>("title" to "隐私协议", "url" to url)
                        }

                        baseActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        if (code == 700 || code == 401  || code == 501){
                            SPUtils.instance().remove("token").remove("userId").apply()
                            baseActivity.startActivity<MainActivity>("isShowLogin" to true)
                        }else{
                            super.onError(code, msg)
                        }
                        baseActivity.dismissDialog()
                    }
                })
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Leaves isAgree untouched, so unless it was stored true earlier the host activity
            // finishes.
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // Must be written before dismiss, since onDismiss decides by reading isAgree.
            SPUtils.instance().put("isAgree", true).apply()
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A true stored on an earlier run also counts, so a user who agreed before is not closed
        // out.
        if(!SPUtils.instance().getBoolean("isAgree", false)){
                activity?.finish()
        }else{
            callback?.onDismiss()
        }
    }

    fun setDismissCallback(callback: OnDismiss){
        this.callback = callback
    }

    interface OnDismiss{
        fun onDismiss()
    }
}
