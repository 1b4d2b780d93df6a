/*
 * Shows the result of a phone change and sends the user back to MainActivity.
 */
package com.garbenor.xqmuse.ui.mine

import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import kotlinx.android.synthetic.main.activity_change_phone_suc.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class ChangePhoneSucActivity : TransparentStatusBarActivity() {
    override fun initClick() {
        tv_action.setOnClickListener{
            startActivity<MainActivity>("isShowLogin" to true)
        }
    }

    /**
     * Leaving with back blanks the stored token, posts EmptyEvent(1) and then opens MainActivity
     * without the isShowLogin flag. The action button instead passes that flag and leaves the
     * stored token unchanged.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        SPUtils.instance().put("token","").apply()
        EventBus.getDefault().post(EmptyEvent(1))
        startActivity<MainActivity>()
    }

    override fun initView() {
    }

    override fun setContentView() = R.layout.activity_change_phone_suc
}
