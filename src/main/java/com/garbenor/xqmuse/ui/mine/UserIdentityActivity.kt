/*
 * Drives a two-step form. The screen opens with the first step indicator selected. The first next
 * button hides the cl_index_0 panel, shows cl_index_1 and moves the selected state to the second
 * indicator. The final next button reads et_code and closes the activity.
 */
package com.garbenor.xqmuse.ui.mine

import android.os.Bundle
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.hide
import cn.sinata.xldutils.visible
import com.github.zackratos.ultimatebar.UltimateBar
import com.garbenor.xqmuse.R
import kotlinx.android.synthetic.main.activity_user_identity.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class UserIdentityActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_identity)
        initView()
        initClick()
    }

    private fun initClick() {
        tv_next_0.onClick { _ ->
            cl_index_1.visible()
            cl_index_0.hide()
            tv_index_0.isSelected = false
            tv_index_1.isSelected = true
        }

        tv_next.onClick {
            val code = et_code.text.toString()
            finish()
        }
    }

    private fun initView() {
        UltimateBar.with(this)
                .statusDark(false)
                .create()
                .immersionBar()
        // Step 0 starts selected, and tv_next_0 later clears it and selects tv_index_1, so exactly
        // one step indicator is selected at a time.
        tv_index_0.isSelected = true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
