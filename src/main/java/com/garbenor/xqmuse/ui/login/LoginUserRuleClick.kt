/*
 * On click, opens LoginRulesDialog with index 0 once both agreement texts are loaded. The dialog's
 * result string then sets the cb_rule checkbox.
 */
package com.garbenor.xqmuse.ui.login

import android.widget.CheckBox

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.LoginRulesDialog
import com.garbenor.xqmuse.utils.interfaces.StringCallback

/**
 * 用户协议点击
 */
class LoginUserRuleClick(private val loginActivity: LoginActivity):()->Unit {

    override fun invoke() {
        showRules()
    }

    private fun showRules(){
        // Both texts are filled by the rules subscribers, so while either is still empty a click
        // does nothing.
        if (loginActivity.user.isNotEmpty() && loginActivity.privacy.isNotEmpty()) {
            LoginRulesDialog.show(loginActivity.supportFragmentManager, loginActivity.privacy, loginActivity.user, 0, object : StringCallback {
                override fun onResult(rst: String) {
                    // An empty result unchecks the box and any non-empty result checks it.
                    loginActivity.findViewById<CheckBox>(R.id.cb_rule).isChecked = rst.isNotEmpty()
                }
            })
        }
    }

}
