/*
 * Shows one help message and one action button, both chosen by the integer "type" argument that
 * newInstance stores in the fragment's arguments. When the fragment first becomes visible, it sets
 * the texts and a click handler. The click opens the login screen or the bind screen.
 */
package com.garbenor.xqmuse.ui.course

import androidx.core.os.bundleOf
import cn.sinata.xldutils.fragment.BaseFragment
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.login.LoginActivity
import com.garbenor.xqmuse.ui.mine.BindActivity
import kotlinx.android.synthetic.main.fragment_help.*
import org.jetbrains.anko.support.v4.startActivity

class HelpFragment : BaseFragment() {
    /**
     * This is a nullable Int read lazily from the arguments. Any value other than the three TYPE_
     * constants, including null when there are no arguments, matches no branch below. The texts
     * then keep their layout values and the button does nothing.
     */
    private val type by lazy { arguments?.getInt("type") }
    companion object {
        const val TYPE_ACCOUNT = 1
        const val TYPE_PHONE = 2
        const val TYPE_WX = 3
        fun newInstance(type: Int): HelpFragment {
            return HelpFragment().apply {
                arguments = bundleOf("type" to type)
            }
        }
    }
    override fun contentViewId(): Int {
        return R.layout.fragment_help
    }

    override fun onFirstVisibleToUser() {
        if (type == TYPE_ACCOUNT) {
            tv_msg.text = "如你当前登录泉疗愈的手机号码不是购买课程时填写的手机号码，请点击下方按钮，使用购买课程的手机号码登录即可。"
            tv_action.text = "换个手机号登录"
        } else if (type == TYPE_PHONE) {
            tv_msg.text = "如你希望变更泉疗愈的手机号码，请点击下方按钮，根据页面提示录入新的手机号码"
            tv_action.text = "前往改绑手机号"
        } else if (type == TYPE_WX) {
            tv_msg.text = "如你希望变更泉疗愈的微信号，请点击下方按钮，根据页面提示授权登录其他微信号"
            tv_action.text = "前往改绑微信号"
        }
        // TYPE_PHONE and TYPE_WX both open BindActivity with no extras, so the two cases differ
        // only in the text shown.
        tv_action.setOnClickListener {
            if (type == TYPE_ACCOUNT) {
                startActivity<LoginActivity>()
            } else if (type == TYPE_PHONE) {
                startActivity<BindActivity>()
            } else if (type == TYPE_WX) {
                startActivity<BindActivity>()
            }
        }
    }

}
