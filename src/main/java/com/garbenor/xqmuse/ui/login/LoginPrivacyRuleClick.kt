/*
 * Same flow as LoginUserRuleClick, but passes index 1 to LoginRulesDialog. The dialog result again
 * drives the cb_rule checkbox.
 */
package com.garbenor.xqmuse.ui.login

import android.widget.CheckBox

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.LoginRulesDialog
import com.garbenor.xqmuse.utils.interfaces.StringCallback

/**
 * 用户协议点击
 */
class LoginPrivacyRuleClick(private val loginActivity: LoginActivity) : () -> Unit {

    override fun invoke() {
        showRules()
    }

    private fun showRules() {
        // A click before both the user and privacy texts have arrived is silently ignored.
        if (loginActivity.user.isNotEmpty() && loginActivity.privacy.isNotEmpty()) {
            LoginRulesDialog.show(loginActivity.supportFragmentManager, loginActivity.privacy, loginActivity.user, 1, object : StringCallback {
                override fun onResult(rst: String) {
                    // A non-empty result checks cb_rule, and an empty one clears it.
                    loginActivity.findViewById<CheckBox>(R.id.cb_rule).isChecked = rst.isNotEmpty()
                }
            })
        }
    }
}
